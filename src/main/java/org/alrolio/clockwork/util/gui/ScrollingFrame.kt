package org.alrolio.clockwork.util.gui

import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.AbstractWidget
import net.minecraft.network.chat.Component

/**
 * A widget that stacks [scrollingElements] from its top and scrolls them with the wheel.
 * [currentScroll] runs from 0 (top) down to [minScroll] (last element at the bottom).
 */
abstract class ScrollingFrame(x: Int, y: Int, width: Int, height: Int) :
    AbstractWidget(x, y, width, height, Component.m_237119_()) {

    var scrollingElements: MutableList<ScrollingElement> = mutableListOf()
    /**
     * Must stay at or below 0. Otherwise coerceIn gets an empty range and throws.
     */
    var minScroll = 0.0
    var currentScroll = 0.0

    abstract fun getScrollSpeed(): Double
    abstract fun setScrollSpeed(scrollSpeed: Double)

    override fun m_6050_(mouseX: Double, mouseY: Double, delta: Double): Boolean {
        // With a positive speed, a positive delta moves toward 0 (the top). The result always
        // stays within minScroll..0.
        currentScroll = (currentScroll + delta * getScrollSpeed()).coerceIn(minScroll, 0.0)
        return true
    }

    /** Lays the elements out from the scrolled top; those outside the frame render as not visible. */
    override fun m_87963_(graphics: GuiGraphics, pMouseX: Int, pMouseY: Int, partialTicks: Float) {
        var offset = currentScroll
        graphics.m_280588_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_)
        for (element in scrollingElements) {
            element.x = m_252754_()
            element.y = (m_252907_() + offset).toInt()
            // An element counts as visible when any part of it lies inside the frame. For example,
            // offset -5 with height 10 is still visible.
            val visible = offset + element.height > 0 && offset < f_93619_
            element.renderElement(graphics, pMouseX, pMouseY, partialTicks, visible, offset)
            // Elements stack in list order, each starting where the previous one ended.
            offset += element.height
        }
        graphics.m_280618_()
    }

    abstract inner class ScrollingElement {
        abstract val height: Double
        var x = 0
        var y = 0

        abstract fun renderElement(
            graphics: GuiGraphics,
            mouseX: Int,
            mouseY: Int,
            partialTicks: Float,
            visible: Boolean,
            yOffset: Double,
        )
    }
}
