// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.gametest.framework;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.gametest.GameTestHolder;

/**
 * Runs the game tests of a mod's holders batch by batch in the overworld: the batch's BeforeBatch
 * hooks, then all its tests side by side (each at its own origin), one server tick at a time until
 * every test is done, then its AfterBatch hooks.
 */
public class GameTestRunner {
    public record Result(String name, Throwable error) {
        public boolean passed() { return error == null; }
    }

    private record Test(String name, Method method, int timeout) {}

    /** Runs the tests of those [holders] that belong to [modId]; [afterTick] runs after each server tick. */
    public static List<Result> runTests(MinecraftServer server, String modId, List<Class<?>> holders, Runnable afterTick) {
        Map<String, List<Test>> batches = new LinkedHashMap<>();
        Map<String, List<Method>> before = new LinkedHashMap<>(), after = new LinkedHashMap<>();
        for (Class<?> holder : holders) {
            GameTestHolder mark = holder.getAnnotation(GameTestHolder.class);
            if (mark == null || !mark.value().equals(modId)) continue;
            for (Method m : holder.getDeclaredMethods()) {
                if (!Modifier.isStatic(m.getModifiers())) continue;
                GameTest test = m.getAnnotation(GameTest.class);
                BeforeBatch b = m.getAnnotation(BeforeBatch.class);
                AfterBatch a = m.getAnnotation(AfterBatch.class);
                if (test != null) {
                    String batch = !test.batch().equals("defaultBatch") ? test.batch() : test.m_177043_();
                    int timeout = test.timeoutTicks() != 100 ? test.timeoutTicks() : test.m_177042_();
                    String name = holder.getSimpleName().toLowerCase() + "." + m.getName().toLowerCase();
                    batches.computeIfAbsent(batch, k -> new ArrayList<>()).add(new Test(name, m, timeout));
                }
                if (b != null) before.computeIfAbsent(b.batch().isEmpty() ? b.m_177037_() : b.batch(), k -> new ArrayList<>()).add(m);
                if (a != null) after.computeIfAbsent(a.batch().isEmpty() ? a.m_177036_() : a.batch(), k -> new ArrayList<>()).add(m);
            }
        }
        ServerLevel level = server.overworld();
        List<Result> results = new ArrayList<>();
        for (Map.Entry<String, List<Test>> batch : batches.entrySet()) {
            for (Method hook : before.getOrDefault(batch.getKey(), List.of())) invoke(hook, level);
            List<GameTestHelper> helpers = new ArrayList<>();
            List<Test> tests = batch.getValue();
            for (int i = 0; i < tests.size(); i++) {
                GameTestHelper helper = new GameTestHelper(level, new BlockPos(i * 64, 0, results.size() * 64), tests.get(i).timeout);
                helpers.add(helper);
                // The test method runs at once at a fixed grid origin. The template attribute is
                // never read and no structure is placed, while Minecraft builds the named
                // structure template before it starts a test.
                try { tests.get(i).method.invoke(null, helper); }
                catch (java.lang.reflect.InvocationTargetException e) { helper.fail(e.getCause()); }
                catch (ReflectiveOperationException e) { helper.fail(e); }
            }
            while (helpers.stream().anyMatch(h -> !h.isDone())) {
                server.tick();
                afterTick.run();
                for (GameTestHelper helper : helpers) helper.tick();
            }
            for (Method hook : after.getOrDefault(batch.getKey(), List.of())) invoke(hook, level);
            for (int i = 0; i < tests.size(); i++) results.add(new Result(tests.get(i).name, helpers.get(i).getError()));
        }
        return results;
    }

    private static void invoke(Method hook, ServerLevel level) {
        try { hook.invoke(null, level); }
        catch (java.lang.reflect.InvocationTargetException e) { throw new RuntimeException(e.getCause()); }
        catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }
}
