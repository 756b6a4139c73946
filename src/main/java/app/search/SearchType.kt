package app.search

/**
 * Search kinds, each paired with a numeric code and a Chinese display label.
 */
enum class SearchType(val code: Int, val label: String) {
    SEARCH_TYPE_STUDENT(1, "搜索学员"),
    SEARCH_TYPE_VISIT(2, "搜索回访"),
    SEARCH_TYPE_INOUT(3, "搜索进退班记录");

    companion object
}
