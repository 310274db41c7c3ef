// Stand-in for the ship physics library (org.alrolio.core): the physics backend choices.
package org.alrolio.core.impl.api_impl.config

enum class ConfigPhysicsBackendType { KRUNCH, KRUNCH_CLASSIC, PHYSX }
