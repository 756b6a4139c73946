package com.solmerex.duxue.home.bean

/**
 * One entry of the major/department picker, with its pinyin for the letter index.
 */
class EduMajorsBean {
    var major: String = ""
    var pinyin: String = ""
}
