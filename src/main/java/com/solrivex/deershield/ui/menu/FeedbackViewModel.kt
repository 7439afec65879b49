/*
 * Sends user feedback through the API service and reports the outcome in two ways: a Boolean
 * posted to submitResult for the screen to observe, and a success or failure analytics event built
 * from extras on the launching Intent. submit runs the request in viewModelScope. The handler
 * lambda given to launchWithHandler posts false and logs error code -1, while a reply other than
 * 200 logs its own status code.
 */
package com.solrivex.deershield.ui.menu

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.solrivex.core.analytics.events.EventTracker
import com.solrivex.core.base.BaseViewModel
import com.solrivex.deershield.data.api.ApiService
import com.solrivex.tool.coroutine.CoroutineUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedbackViewModel(
    private val apiService: ApiService
) : BaseViewModel() {

    private val submitResult = MutableLiveData<Boolean>()

    private fun logFailure(intent: Intent, errorCode: Int) {
        val source = intent.getStringExtra("position_source").orEmpty()
        val starCount = intent.getIntExtra("star_count", 0)
        // star_count is sent only for the "rating_guide_popup" source; a missing source extra
        // becomes an empty string and a missing star count 0.
        EventTracker.INSTANCE.trackFeedback("fail") { params ->
            if (source == "rating_guide_popup") {
                params.put("star_count", starCount)
            }
            params.put("position_source", source)
            params.put("error_code", errorCode)
        }
    }

    private fun logSuccess(intent: Intent, email: String, title: String) {
        val source = intent.getStringExtra("position_source").orEmpty()
        val starCount = intent.getIntExtra("star_count", 0)
        EventTracker.INSTANCE.trackFeedback("succeed") { params ->
            params.put("position_source", source)
            params.put(FIELD_EMAIL, email)
            params.put("title", title)
            if (source == "rating_guide_popup") {
                params.put("star_count", starCount)
            }
        }
    }

    fun getSubmitResult(): MutableLiveData<Boolean> = submitResult

    fun submit(intent: Intent, email: String, description: String) {
        CoroutineUtils.launchWithHandler(
            viewModelScope,
            {
                submitResult.postValue(false)
                logFailure(intent, -1)
            }
        , CoroutineStart.DEFAULT) { scope, _ -> scope.launch {
            val response = apiService.sendFeedback(email, description)
            val statusCode = response.code
            // Only exactly 200 counts as success, so a 204 reply is logged as a failure with error
            // code 204.
            val isSuccess = statusCode == 200

            if (isSuccess) {
                // The description text is logged under the "title" field.
                logSuccess(intent, email, description)
            } else {
                logFailure(intent, statusCode)
            }

            launch(Dispatchers.Main) {
                submitResult.postValue(isSuccess)
            }
        } }
    }

    companion object {
        private const val FIELD_EMAIL = "email"
    }
}
