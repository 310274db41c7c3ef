// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.util;

import org.alrolio.kelvin.api.DuctNodePos;

// Java so Kotlin callers read `ductNodePosition` while implementers override getDuctNodePosition().
public interface INodeBlockEntity {
    DuctNodePos getDuctNodePosition();
}
