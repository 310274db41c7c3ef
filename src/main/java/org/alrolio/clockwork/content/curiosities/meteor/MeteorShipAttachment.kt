/*
 * Stores one per-ship flag, touchedGround; Jackson serializes fields only, ignoring getters and
 * setters, and skips unknown JSON properties when reading.
 */
package org.alrolio.clockwork.content.curiosities.meteor

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonAutoDetect(
    getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE,
    setterVisibility = JsonAutoDetect.Visibility.NONE,
    fieldVisibility = JsonAutoDetect.Visibility.ANY
)
@JsonIgnoreProperties(ignoreUnknown = true)
class MeteorShipAttachment(
    var touchedGround: Boolean = false
)
