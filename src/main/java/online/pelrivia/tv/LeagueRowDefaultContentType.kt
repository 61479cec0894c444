package online.pelrivia.tv

// League row: default content type, none for every match.
internal object LeagueRowDefaultContentType : (Match) -> Nothing? {
    /**
     * Null for every match puts all league row cards in one reuse group.
     */
    override fun invoke(item: Match) = null
}
