package com.solmerex.duxue.home.bean

/**
 * 个人详情
 */

data class StudentDetailsBean
(
    val  id: Int// 档案id

        ,val  memberId: Int// 用户id
        ,val  realName: String
        ,val  mobile:String
        ,val  avatar: String,
    val  completeRate: Double,// 完成度
    val  lastCallTime: String,// 最后一次电话
    val  lastVisitTime: String,// 最后一次拜访
    val  sex: String?,
    val  birthDate: String,
    val  courseCount: Int,// 进线课程数
    val  memberCampusId: Int,
    val  teacherCampusId: Int,// 老师校区
    val  classId: Int,// 班级ID
    val  tikuComplateTime: String,// 题库完成时间
    var  description: String,// 描述
    val  skillsTest: String,// 工作履历
    val  examCityStatus: String,// 异地参加单独考试
    val  examCity: String,// 最新区域
    val  regionTypeName: String,// 相对国内
    val  education: String,// 学历
    val  department: String,// 责任归属
    val  gradeString: String,// 年级
    val  grade: String,// 所读年级
    val  major: String,// 高考报名专业
    val  graduationYear: String,// 高考报名年
    val  workUnit: String,// 工作单位
    val  studyStatusNumString: String,// 当前状态
    val  visitStatus: String,// 拜访情况
    val  courseSchedule: CourseScheduleBean?// 进程计划
    , val  tikuSchedule: CourseScheduleBean? // 题库计划
    , val  topicCategoryNum: Double

)
