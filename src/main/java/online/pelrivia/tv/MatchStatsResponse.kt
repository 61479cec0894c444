/*
 * Holds one decoded match-statistics payload, grouping match info, periods, team stats, goals,
 * penalties, rosters and highlights into a single serializable value.
 */
package online.pelrivia.tv

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the input decodes to null or an empty list
 * instead of failing.
 */
@Serializable
data class MatchStatsResponse(
    val match: StatsMatchInfo? = null,
    val periods: StatsPeriods? = null,
    @SerialName("team_stats") val teamStats: StatsPair? = null,
    val goals: List<StatGoal> = emptyList(),
    val penalties: List<StatPenalty> = emptyList(),
    val rosters: StatsRosters? = null,
    val highlights: List<HighlightItem> = emptyList(),
    val highlight: KhlHighlight? = null,
)
