/*
 * Wraps the backend's HTTP endpoints for the TV app: schedules, match statistics, the KHL
 * calendar, standings and device activation. Each call runs on Dispatchers.IO through one shared
 * OkHttpClient and decodes JSON with JsonFormat.json. fetchCalendarMatches is the main composite
 * path. It pulls per-day schedules and indexes them by league and start instant. It then pairs
 * each KHL calendar entry with a schedule match to borrow its period and stream links, appends the
 * unpaired schedule matches, collapses duplicates and sorts the result.
 */
package online.pelrivia.tv

import java.io.IOException
import java.net.URLEncoder
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object ApiClient {

    /**
     * One client is shared by all requests so connections are pooled; a connect taking over 15 s
     * or a read gap over 30 s fails the call with an exception.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Built once and reused by both schedule endpoints, which return a bare JSON array of matches.
     */
    private val matchListSerializer = ListSerializer(Match.serializer())

    /**
     * A non-2xx status or a missing body yields an empty list, but network errors and malformed
     * JSON are not caught here and reach the caller.
     */
    suspend fun fetchMatches(server: String): List<Match> = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("$server/api/schedule")
            .header("Accept", "application/json")
            .build()

        http.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@withContext emptyList<Match>()
            val body = response.body?.string() ?: return@withContext emptyList<Match>()
            return@withContext JsonFormat.json.decodeFromString(matchListSerializer, body)
        }
    }

    /**
     * Tries each date from dateVariants in turn and returns the first response that succeeds and
     * decodes. Optional filters are appended only when set: a blank league or uid, or an eventId
     * of zero or less, is left out of the query.
     */
    suspend fun fetchMatchStats(
        server: String,
        home: String,
        away: String,
        date: String,
        live: Boolean = false,
        league: String? = null,
        eventId: Int? = null,
        uid: String? = null,
    ): MatchStatsResponse? = withContext(Dispatchers.IO) {
        // Team names, league and uid are percent-encoded; the date and numeric values go into the
        // URL as they are.
        fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
        for (d in dateVariants(date)) {
            var url = "${server.trimEnd('/')}/api/match-stats" +
                "?home=${enc(home)}&away=${enc(away)}&date=$d"
            if (!league.isNullOrBlank()) url += "&league=${enc(league)}"
            if (eventId != null && eventId > 0) url += "&event_id=$eventId"
            if (!uid.isNullOrBlank()) url += "&uid=${enc(uid)}"
            if (live) url += "&live=true"
            // A network failure for one date is swallowed, and the next variant is tried instead
            // of aborting the whole lookup.
            val response = runCatching {
                http.newCall(Request.Builder().url(url).build()).execute()
            }.getOrNull() ?: continue
            // A 404, any other failure status, a missing body or JSON that fails to decode all map
            // to null, which moves the loop on to the next date.
            val parsed = response.use { resp ->
                if (resp.code == 404) return@use null
                val body = resp.body?.string()
                if (!resp.isSuccessful || body == null) return@use null
                runCatching {
                    JsonFormat.json.decodeFromString(MatchStatsResponse.serializer(), body)
                }.getOrNull()
            }
            if (parsed != null) return@withContext parsed
        }
        // Reached only when every date variant failed.
        null
    }

    /**
     * Makes two passes. The first sends the match's uid and event id; the event id is set only
     * when the match has a matchUid and a positive id. If that finds nothing, it asks once more by
     * teams, date and league alone. The date is the first ten characters of datetimeUtc.
     */
    suspend fun fetchMatchStatsFor(server: String, match: Match): MatchStatsResponse? {
        val uid = match.matchUid?.takeIf { it.startsWith("") }
        val eventId = match.matchUid?.takeIf { it.startsWith("") }?.let { match.id.takeIf { id -> id > 0 } }
        val date = match.datetimeUtc.take(10)
        fetchMatchStats(
            server,
            match.teamHome,
            match.teamAway,
            date,
            league = match.league,
            eventId = eventId,
            uid = uid,
        )?.let { return it }
        // Without identifiers, the first call already was the plain lookup, so repeating it would
        // only duplicate the same requests.
        if (uid == null && eventId == null) return null
        return fetchMatchStats(
            server,
            match.teamHome,
            match.teamAway,
            date,
            league = match.league,
            eventId = null,
            uid = null,
        )
    }

    /**
     * For a well-formed yyyy-MM-dd day D, the order is D, D-1, D+1. Any other string, including
     * one LocalDate rejects such as month 13, is passed through as the only variant.
     */
    private fun dateVariants(date: String): List<String> {
        if (!date.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) return listOf(date)
        return try {
            val d = LocalDate.parse(date)
            listOf(d.toString(), d.minusDays(1).toString(), d.plusDays(1).toString())
        } catch (_: Exception) {
            listOf(date)
        }
    }

    /**
     * Any failure, whether network or decoding, turns into null.
     */
    suspend fun fetchKhlCalendar(server: String): KhlCalendarResponse? =
        withContext(Dispatchers.IO) {
            runCatching {
                val request = Request.Builder()
                    .url("$server/api/khl/calendar")
                    .build()
                http.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@withContext null
                    val body = response.body?.string() ?: return@withContext null
                    JsonFormat.json.decodeFromString(KhlCalendarResponse.serializer(), body)
                }
            }.getOrNull()
        }

    /**
     * tz_offset is sent in minutes east of UTC; every failure gives an empty list.
     */
    suspend fun fetchScheduleDate(server: String, date: String, tzOffsetMinutes: Int): List<Match> =
        withContext(Dispatchers.IO) {
            runCatching {
                val request = Request.Builder()
                    .url("$server/api/schedule?date=$date&tz_offset=$tzOffsetMinutes")
                    .build()
                http.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@withContext emptyList<Match>()
                    val body = response.body?.string() ?: return@withContext emptyList<Match>()
                    JsonFormat.json.decodeFromString(matchListSerializer, body)
                }
            }.getOrElse { emptyList<Match>() }
        }

    /**
     * The league is fixed to KHL in the query; any failure returns null.
     */
    suspend fun fetchStandings(server: String): StandingsResponse? = withContext(Dispatchers.IO) {
        runCatching {
            val request = Request.Builder()
                .url("$server/api/standings?league=KHL")
                .build()
            http.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext null
                val body = response.body?.string() ?: return@withContext null
                JsonFormat.json.decodeFromString(StandingsResponse.serializer(), body)
            }
        }.getOrNull()
    }

    /**
     * Матчи на [days] дней начиная с сегодня: расписание по каждому дню,
     * объединённое с KHL-календарём, по одной карточке на матч,
     * отсортированные по времени начала.
     */
    suspend fun fetchCalendarMatches(server: String, days: Int = 7): List<Match> {
        val zone = ZoneId.systemDefault()
        val start = LocalDate.now(zone)
        val rangeStart = start.atStartOfDay(zone).toInstant()
        // The window is half-open, [rangeStart, rangeEnd). With days = 7 it runs from local
        // midnight today up to, but not including, local midnight seven days later.
        val rangeEnd = start.plusDays(days.toLong()).atStartOfDay(zone).toInstant()
        // This is the current offset in minutes; for example, UTC+3 gives 10 800 000 ms / 60 000 =
        // 180. It is taken once for all days.
        val tzOffsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000

        // Ленты /api/schedule по каждому дню.
        val ours = mutableListOf<Match>()
        // Sends one request per day, one after another, and keeps only KHL and NHL rows, compared
        // case-insensitively.
        for (i in 0 until days) {
            val day = start.plusDays(i.toLong()).toString()
            ours += fetchScheduleDate(server, day, tzOffsetMinutes)
                .filter { it.league.equals("KHL", true) || it.league.equals("NHL", true) }
        }

        // The index is keyed by upper-cased league and the parsed Instant's text, so differently
        // written times for the same instant share a key. Rows whose time does not parse are left
        // out.
        val sched = HashMap<String, MutableList<Match>>()
        for (m in ours) {
            val ts = instantOf(m) ?: continue
            sched.getOrPut("${m.league.uppercase()}|$ts") { mutableListOf() }.add(m)
        }
        // Holds schedule matches already consumed by a calendar entry, so the second loop does not
        // add them again.
        val matchedSched = HashSet<Match>()
        val out = mutableListOf<Match>()

        // KHL-календарь: совпавшие с расписанием матчи получают его период и ссылки на трансляции.
        fetchKhlCalendar(server)?.matches?.forEach { k ->
            val khlTs = runCatching { Instant.parse(k.startUtc) }.getOrNull()
                ?: return@forEach
            // Calendar entries outside the window are dropped; schedule rows are checked against
            // the same bounds further down.
            if (khlTs < rangeStart || khlTs >= rangeEnd) return@forEach
            // The calendar entry is rebuilt as a Match: a null id gives 0, and statuses other than
            // finished and in_progress become planned.
            val khl = Match(
                id = k.id?.toInt() ?: 0,
                matchUid = "${k.id}",
                league = "KHL",
                teamHome = k.home,
                teamAway = k.away,
                datetimeUtc = k.startUtc,
                status = when (k.status) {
                    "finished" -> "finished"
                    "in_progress" -> "live"
                    else -> "planned"
                },
                homeScore = k.scoreHome,
                awayScore = k.scoreAway,
            )
            val paired = findSched(sched, khl)
            if (paired != null) {
                matchedSched.add(paired)
                // A paired entry keeps the calendar's teams, time, status and score, and takes
                // currentPeriod and streamUrls from the schedule row.
                out.add(khl.copy(
                    currentPeriod = paired.currentPeriod,
                    streamUrls = paired.streamUrls,
                ))
            } else {
                // Матча нет в расписании — берём его из календаря.
                out.add(khl)
            }
        }

        // Schedule feed — только то, чего нет в KHL-календаре.
        for (m in ours) {
            // Schedule rows already paired are skipped; the rest must have a parsable time inside
            // the window.
            if (m in matchedSched) continue
            val ts = instantOf(m) ?: continue
            if (ts < rangeStart || ts >= rangeEnd) continue
            out.add(m)
        }

        // Одна карточка на матч; из дублей — с наибольшим числом ссылок.
        val deduped = out.groupBy { calendarDedupKey(it) }
            .map { (_, group) ->
                group.maxByOrNull { it.streamUrls.size } ?: group.first()
            }

        // Sorting uses the raw datetimeUtc text, which is chronological as long as the strings
        // share one ISO format.
        return deduped.sortedBy { it.datetimeUtc }
    }

    private fun instantOf(m: Match): Instant? =
        runCatching { Instant.parse(m.datetimeUtc) }.getOrNull()

    /**
     * Trims and lower-cases the name, then maps a few known spellings of the same club to one
     * form, so names from the two feeds compare equal.
     */
    private fun norm(s: String): String {
        var t = s.trim().lowercase()
        t = when (t) {
            "шанхай драконы" -> "шанхайские драконы"
            "сочи" -> "хк сочи"
            "динамо минск" -> "динамо мн"
            else -> t
        }
        return t
    }

    /**
     * The key is the league, the two normalized names in sorted order, and the start minute. Thus
     * the same game listed with home and away swapped, or with times differing only in seconds
     * within one minute, lands in one group. An unparsable time buckets to minute 0.
     */
    private fun calendarDedupKey(m: Match): String {
        val ts = instantOf(m)?.epochSecond?.div(60) ?: 0L
        val home = norm(m.teamHome)
        val away = norm(m.teamAway)
        val teams = if (home <= away) "$home|$away" else "$away|$home"
        val league = m.league.uppercase()
        return "$league|$teams|$ts"
    }

    /**
     * Containment also counts, so a name found inside the other is accepted; an empty name never
     * matches.
     */
    private fun sameTeam(a: String, b: String): Boolean {
        val na = norm(a)
        val nb = norm(b)
        if (na.isEmpty() || nb.isEmpty()) return false
        if (na == nb || na.contains(nb) || nb.contains(na)) return true
        return false
    }

    /**
     * Among schedule rows with the same league and instant, it prefers one whose teams match in
     * either orientation. If none match but the slot holds exactly one row, that row is taken
     * anyway. With two or more unmatched rows, the result is null.
     */
    private fun findSched(
        sched: Map<String, List<Match>>,
        khl: Match,
    ): Match? {
        val ts = instantOf(khl) ?: return null
        val lg = khl.league.uppercase()
        val candidates = sched["$lg|$ts"].orEmpty().takeIf { it.isNotEmpty() } ?: return null
        return candidates.firstOrNull { s ->
            (sameTeam(khl.teamHome, s.teamHome) && sameTeam(khl.teamAway, s.teamAway)) ||
                (sameTeam(khl.teamHome, s.teamAway) && sameTeam(khl.teamAway, s.teamHome))
        } ?: candidates.singleOrNull()
    }

    /**
     * Sends the code and device id as a JSON object. It returns true on success and false for 400
     * or 410, and throws an IOException for any other status, so callers can tell a rejected code
     * from a server problem.
     */
    suspend fun activateCode(
        server: String,
        code: String,
        deviceId: String,
    ): Boolean = withContext(Dispatchers.IO) {
        val body = buildJsonObject {
            put("code", code)
            put("device_id", deviceId)
        }.toString()
            .toRequestBody("application/json".toMediaType())
        val request = Request.Builder()
            .url("${server.trimEnd('/')}/api/tv/activate")
            .post(body)
            .header("Accept", "application/json")
            .build()
        http.newCall(request).execute().use { response ->
            if (response.isSuccessful) return@withContext true
            if (response.code == 400 || response.code == 410) return@withContext false
            throw IOException("HTTP ${response.code}")
        }
    }

    /**
     * Every failure, including network errors, reads as not activated.
     */
    suspend fun isDeviceActivated(
        server: String,
        deviceId: String,
    ): Boolean = withContext(Dispatchers.IO) {
        val url = "${server.trimEnd('/')}/api/tv/status?device_id=$deviceId"
        val response = runCatching {
            http.newCall(Request.Builder().url(url).build()).execute()
        }.getOrNull() ?: return@withContext false
        response.use { resp ->
            if (!resp.isSuccessful) return@withContext false
            val body = resp.body?.string() ?: return@withContext false
            // The body is checked as raw text, not parsed JSON: only the compact form with no
            // space around the colon counts as authorized.
            body.contains("\"authorized\":true")
        }
    }
}
