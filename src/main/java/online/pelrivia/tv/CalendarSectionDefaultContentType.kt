package online.pelrivia.tv

// Calendar list: default content type, none for every match.
internal object CalendarSectionDefaultContentType : (Match) -> Nothing? {
    /**
     * Null for every match puts all calendar items in one reuse group.
     */
    override fun invoke(item: Match) = null
}
