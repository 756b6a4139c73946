/*
 * Declares the app's remote endpoints as a Retrofit service. Each method names a path under the
 * api-member, api-tiku, api-shop or api-base services, and Retrofit builds the request from the
 * caller's parameter map. GET methods put the map entries into the query string through @QueryMap.
 * POST methods send them as a form-encoded body through @FieldMap, which Retrofit accepts only
 * together with @FormUrlEncoded. Each response body is converted into ApiResponse of the declared
 * type and delivered through an RxJava Observable, so no request is sent until a caller
 * subscribes, and each new subscription sends it again.
 */
package app.api

import com.jalvonor.common_lib.common.LoginBean
import com.solmerex.duxue.home.bean.AnswerDetailsBean
import com.solmerex.duxue.home.bean.CallBean
import com.solmerex.duxue.home.bean.CategoryListBean
import com.solmerex.duxue.home.bean.ChapterTypeBean
import com.solmerex.duxue.home.bean.ClassUserBean
import com.solmerex.duxue.home.bean.CourseBean
import com.solmerex.duxue.home.bean.CourseDataListBean
import com.solmerex.duxue.home.bean.ExamDetailsBean
import com.solmerex.duxue.home.bean.ExamRecordBean
import com.solmerex.duxue.home.bean.MajorProductBean
import com.solmerex.duxue.home.bean.ProductBean
import com.solmerex.duxue.home.bean.ProductClassBean
import com.solmerex.duxue.home.bean.StudentDetailsBean
import com.solmerex.duxue.home.bean.StudentInfoBean
import com.solmerex.duxue.home.bean.TopicMembers
import com.solmerex.duxue.main.bean.CampusBean
import com.solmerex.duxue.main.bean.FormListBean
import com.solmerex.duxue.main.bean.MyClassBean
import com.solmerex.duxue.main.bean.TeacherInfoBean
import com.solmerex.duxue.main.bean.VersionBean
import com.solmerex.duxue.mine.bean.CallRecordBean
import com.solmerex.duxue.mine.bean.ClassTeacherUserCountBean
import com.solmerex.duxue.mine.bean.InoutClassBean
import com.solmerex.duxue.mine.bean.InoutClassCountBean
import com.solmerex.duxue.mine.bean.VisitRecordBean
import com.solmerex.duxue.mine.bean.VisitRecordListBean
import com.solmerex.duxue.mine.bean.VisitTaskBean
import com.solmerex.duxue.mine.bean.VisitTaskCountBean
import app.network.ApiResponse
import io.reactivex.Observable
import java.util.HashMap
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface DuxueApi {

    //顿学-短信登录
    @FormUrlEncoded
    @POST("api-member/memberDetailInfo/duxue/loginBySms")
    fun loginBySms(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<LoginBean>>


    //更新所选校区
    @GET("api-member/memberDetailInfo/duxue/updateChooseCampus")
    fun updateChooseCampus(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<LoginBean>>

    //顿学-查询基本信息(参数不需要)
    @GET("api-member/memberDetailInfo/duxue/baseInfo")
    fun getBaseInfo(
    ): Observable<ApiResponse<FormListBean>>



    //顿学-选择校区 查询
    @GET("api-member/memberDetailInfo/duxue/selectMyCampus")
    fun selectMyCampus(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<List<CampusBean>>>

    //顿学-选择默认班级 查询
    @GET("api-member/memberDetailInfo/duxue/getMyClass")
    fun getMyClass(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<MyClassBean>>

    //回访任务列表
    @GET("api-member/memberDetailInfo/duxue/getReturnVisitTask")
    fun getReturnVisitTask(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<VisitTaskBean>>

    //回访任务数量
    @GET("api-member/memberDetailInfo/duxue/getReturnVisitTaskCount")
    fun getReturnVisitTaskCount(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<VisitTaskCountBean>>

    //回访记录
    @GET("api-member/returnVisitRecord/duxue/getRecordList")
    fun getRecordList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<List<VisitRecordListBean>>>

    //获取顶部用户信息
    @GET("api-member/memberDetailInfo/duxue/info")
    fun getStudentInfo(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<StudentInfoBean>>

    //获取我的通话记录
    @GET("api-member/returnVisitRecord/duxue/getMyCallList")
    fun getMyCallList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<CallRecordBean>>

    //获取主题和会员数量
    @GET("api-member/memberDetailInfo/duxue/getTopicItemMemberDetail")
    fun getTopicItemMemberDetail(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<List<TopicMembers>>>

    //获取回访记录列表
    @GET("api-member/returnVisitRecord/duxue/getMyVisitRecordList")
    fun getMyVisitRecordList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<VisitRecordBean>>

    //获取班主任用户数量
    @GET("api-member/memberDetailInfo/duxue/getClassTeacherUserCount")
    fun getClassTeacherUserCount(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<ClassTeacherUserCountBean>>

    //获取班主任用户
    @GET("api-member/memberDetailInfo/duxue/getClassTeacherUser")
    fun getClassTeacherUser(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<ClassUserBean>>

    //获取我的班主任用户
    @GET("api-member/memberDetailInfo/duxue/getMyClassTeacherUser")
    fun getMyClassTeacherUser(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<ClassUserBean>>

    //获取进闭营班日志列表
    @GET("api-member/enterRetreatClassLog/duxue/getMyEnterRetreatClassLogList")
    fun getMyEnterRetreatClassLogList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<InoutClassBean>>


    //获取进闭营班日志数量
    @GET("api-member/enterRetreatClassLog/duxue/getMyEnterRetreatClassLogCount")
    fun getInoutClassCount(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<InoutClassCountBean>>


    //获取详细信息
    @GET("api-member/memberDetailInfo/duxue/getMemberMenuInfo")
    fun getMemberMenuInfo(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<StudentDetailsBean>>


    //发送短信
    @FormUrlEncoded
    @POST("api-member/centre/sendDuxueSms")
    fun sendDuxueSms(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<Any>>


    //更新用户信息
    @FormUrlEncoded
    @POST("api-member/memberDetailInfo/duxue/update")
    fun updateMemberInfo(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<Any>>


    //更新用户主题信息
    @FormUrlEncoded
    @POST("api-member/memberDetailInfo/duxue/updateMemberTopicInfo")
    fun updateMemberTopicInfo(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<Any>>

    //获取用户班主任红点
    @GET("api-member/memberDetailInfo/duxue/getClassTeacherRed")
    fun getClassTeacherRed(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<TeacherInfoBean>>


    //回访
    @FormUrlEncoded
    @POST("api-member/returnVisitRecord/duxue/add")
    fun addVisitRecord(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<Any>>


    //添加电话记录
    @FormUrlEncoded
    @POST("api-member/returnVisitRecord/duxue/call")
    fun call(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<CallBean>>


    //添加通话日志
    @FormUrlEncoded
    @POST("api-member/returnVisitRecord/duxue/addCallLog")
    fun addCallLog(
        @FieldMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<Any>>

    //取消进出班修改显示红点
    @GET("api-member/memberDetailInfo/duxue/updateMemberClassIsShowNew")
    fun updateMemberClassIsShowNew(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<Any>>

    //获取班主任信息
    @GET("api-member/memberDetailInfo/duxue/getClassTeacherInfo")
    fun getClassTeacherInfo(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<TeacherInfoBean>>


    //取消班主任红点
    @GET("api-member/memberDetailInfo/duxue/updateClassIsShowNew")
    fun updateClassIsShowNew(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<Any>>


    //获取答题记录
    @GET("api-tiku/duxue/chapterRecord/listChapterRecord")
    fun listChapterRecord(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<ExamRecordBean>>


    //获取分类
    @GET("api-shop/course/duxue/app/v5/identityList")
    fun getCourseIdentityList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<CategoryListBean>>

    /**
     * Unlike getCourseIdentityList just above, this reads the category path instead of
     * course/duxue and takes no parameters, so Retrofit sends it without a query string. Both
     * methods parse into CategoryListBean, so that one bean type has to fit both response bodies.
     */
    @GET("api-shop/category/app/v5/identityList")
    fun getCategoryIdentityList(
    ): Observable<ApiResponse<CategoryListBean>>

    //更改分类
    @GET("api-shop/course/duxue/app/v5/updateChooseCategory")
    fun updateChooseCategory(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<Any>>

    //获取专业列表
    @GET("api-shop/course/duxue/app/v5/selectProductlist")
    fun selectProductList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<List<MajorProductBean>>>


    //获取默认产品
    @GET("api-shop/course/duxue/app/v5/selectDefaultProduct")
    fun selectDefaultProduct(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<CourseBean>>


    //获取课程列表
    @GET("api-shop/course/duxue/app/v5/selectCourselist")
    fun selectCourseList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<List<CourseBean>>>


    //获取版本信息
    @GET("api-base/version/duxue/select-new-version")
    fun getNewVersion(
    ): Observable<ApiResponse<VersionBean>>


    //获取班级信息
    @GET("api-shop/course/duxue/app/v5/selectDivideClass")
    fun selectDivideClass(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<MutableList<ProductBean>>>


    //获取班级列表
    @GET("api-shop/course/duxue/app/v5/selectDivideClassList")
    fun selectDivideClassList(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<MutableList<ProductClassBean>>>


    //获取答题结果
    @GET("api-tiku/duxue/chapterRecord/getMyChapterRecordResult")
    fun getChapterRecordResult(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<ExamDetailsBean>>


    //获取答题详情
    @GET("api-tiku/duxue/chapterRecord/getChapterRecordInfo")
    fun getChapterRecordInfo(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<AnswerDetailsBean>>



    //答题获取类型
    @GET("api-tiku/duxue/navigation/listChapterTypeByProduct")
    fun listChapterTypes(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<List<ChapterTypeBean>>>

    //获取课程详情
    @GET("api-shop/course/duxue/app/v5/selectDetail")
    fun selectCourseDetail(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any?>
    ): Observable<ApiResponse<CourseDataListBean>>

}
