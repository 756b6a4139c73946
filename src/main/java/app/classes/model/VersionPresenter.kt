package app.classes.model

import android.content.Context
import app.api.DuxueApi
import app.mine.view.VersionView
import app.network.BasePresenter
import app.network.api.BaseObserver
import app.network.api.RequestHelper
import app.network.api.RetrofitClient
import app.network.error.ApiError
import com.solmerex.duxue.main.bean.VersionBean

/**
 * Fetches the newest version record with getNewVersion and passes it, possibly null, to the view's
 * showVersion. Both flags given to BaseObserver are false, and failures produce no view call.
 */
class VersionPresenter (context: Context, view: VersionView) : BasePresenter<VersionView>(context, view) {
    fun loadVersion() {
        RequestHelper.getInstance().executeWithPresenter(this, RetrofitClient.getInstance().createService(DuxueApi::class.java).getNewVersion(),
                object : BaseObserver<VersionBean>(context, false, false) {
                    // The bean is nullable, so showVersion must handle a null result.
                    override fun onSuccess(bean: VersionBean?) {
                        view?.showVersion(bean)
                    }

                    override fun onFailure(error: ApiError) {
                    }
                }
        )
    }
}
