// Stand-in for the ship physics library (org.alrolio.core): the core's factory entry point.
package org.alrolio.core.api

import org.alrolio.core.api.ships.ShipTeleportData
import org.joml.Quaterniondc
import org.joml.Vector3d
import org.joml.Vector3dc

class VsCore {
    fun newShipTeleportData(newPos: Vector3dc, newRot: Quaterniondc, newVel: Vector3dc = Vector3d(), newOmega: Vector3dc = Vector3d()) =
        ShipTeleportData(newPos, newRot, newVel, newOmega)
}
