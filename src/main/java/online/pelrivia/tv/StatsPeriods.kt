package online.pelrivia.tv

import kotlinx.serialization.Serializable

/**
 * The per-period block of the match stats. Nothing in the app reads it, so its keys are skipped.
 */
@Serializable
class StatsPeriods
