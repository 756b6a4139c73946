package app.util

/**
 * Kotlin call forms of the StringUtils helpers.
 */
fun CharSequence?.isNotBlank(): Boolean = StringUtils.isNotBlank(this)

fun String?.splitToList(): ArrayList<String> = StringUtils.splitToList(this)

fun List<String>.joinWithComma(): String = StringUtils.joinWithComma(this)
