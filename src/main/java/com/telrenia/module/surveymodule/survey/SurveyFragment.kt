/*
 * Shows a survey inside a child form fragment and tells SurveyCompletionListener implementers when
 * the survey is done. onViewCreated reads the two ids from arguments, gets SurveyViewModel,
 * attaches or reuses the child PTFormFragment, then observes surveyForm2 and starts the load. A
 * survey without texts is shown as a form, and one with texts switches to the completed panel.
 * Both the panel button and form submission call onCompleted on the activity if it implements the
 * listener, and pass the activity's fragments to checkFragments.
 */
package com.telrenia.module.surveymodule.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.telrenia.module.formmodule.form.FormListener
import com.telrenia.module.formmodule.form.PTFormFragment
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.openForm
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.logging.error
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptcore.models.PTResult
import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.surveymodule.survey.types.SurveyForm
import com.telrenia.module.surveymodule.survey.types.SurveyTexts

/**
 * Fragment with surveys module
 *
 * Any activity which embeds surveys module should implement `SurveyCompletionListener` interface
 */
class SurveyFragment : PTBaseFragment(), FormListener {
    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var vm: SurveyViewModel
    /**
     * Restored or created in onViewCreated before the survey result is observed, so showSurveyForm
     * always finds it set.
     */
    private lateinit var formFragment: PTFormFragment

    /**
     * Hides the form container and fills the completed panel: footerText goes to the title,
     * headerText to the text and bodyText to the button.
     */
    private fun showCompletedState(completedInfo: SurveyTexts) {
        requireView().findViewById<FrameLayout>(R.id.formContainer)!!.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.surveyTakenContainer)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.surveyTakenTitle)!!.text = completedInfo.footerText?.getText()
        requireView().findViewById<TextView>(R.id.surveyTakenText)!!.text = completedInfo.headerText?.getText()
        requireView().findViewById<Button>(R.id.surveyTakenBtn)!!.text = completedInfo.bodyText.getText()
    }

    private fun showSurveyForm(surveyForm: SurveyForm) {
        verbose("Showing surveys form: $surveyForm")

        // Has this survey been completed?
        if (surveyForm.texts == null) {
            // The survey is not completed, display the form
            formFragment.showForm(surveyForm.form)
        } else {
            // The survey has been complete, please notify user
            showCompletedState(surveyForm.texts)
        }
    }

    /**
     * Logs the failure and shows the throwable's text in a long toast.
     */
    private fun showLoadError(t: Throwable) {
        error(t, "Error while loading Survey")
        Toast.makeText(context, "Error while loading survey: $t", Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_survey_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Survey params
        val configId = arguments?.getString("CONFIG_ID")
        val platformSurveyId = arguments?.getString("PLATFORM_SURVEY_ID")

        // Config check
        requireNotNull(configId)
        // Both ids must be in arguments, as createSurveyFragment puts them; otherwise
        // requireNotNull throws IllegalArgumentException.
        requireNotNull(platformSurveyId)

        // Creating view model
        val factory = SurveyViewModelFactory(configId, platformSurveyId)
        vm = getConfiguredViewModel(SurveyViewModel::class.java, factory)

        // Creating form fragment
        val restoredForm = childFragmentManager.findFragmentById(R.id.formContainer) as? PTFormFragment
        formFragment = restoredForm ?: with(PTCore.hub()) {
            openForm(fetcher = vm.templateFetcher)
        }

        // Adding form fragment to container
        if (restoredForm == null) childFragmentManager.beginTransaction().apply {
            add(R.id.formContainer, formFragment)
            commit()
        }

        // Loading form
        vm.surveyForm2.observe(this, Observer {
            verbose("Survey result: $it")
            // Loading is ignored, so nothing changes on screen until Data or Error arrives.
            when (it) {
                is PTResult.Loading -> Unit
                is PTResult.Error -> {
                    showLoadError(it.error)
                }
                is PTResult.Data -> {
                    showSurveyForm(it.data)
                }
            }
        })
        vm.loadSurveyForm()
        requireView().findViewById<Button>(R.id.surveyTakenBtn)!!.setOnClickListener {
            // Find and invoke SurveyCompletionListener
            val activityCheck: SurveyCompletionListener.() -> Unit = SurveyCompletionListener::onCompleted

            val activity = activity
            if (activity is SurveyCompletionListener) {
                activityCheck.invoke(activity)
            }

            // The activity's top-level fragments are handed to checkFragments with the call to
            // make and the listener class.
            activity?.supportFragmentManager
                    ?.fragments
                    ?.let { checkFragments(activityCheck, it, SurveyCompletionListener::class.java) }
        }
    }

    /**
     * Called by the form fragment as FormListener; listeners are notified right after the work
     * request is enqueued, not after it runs.
     */
    override fun onFormSubmitted(form: PTForm) {
        // Submitting a form to worker
        vm.submitSurvey(form)

        // Find and invoke SurveyCompletionListener
        val activityCheck: SurveyCompletionListener.() -> Unit = SurveyCompletionListener::onCompleted

        val activity = activity
        if (activity is SurveyCompletionListener) {
            activityCheck.invoke(activity)
        }

        activity?.supportFragmentManager
                ?.fragments
                ?.let { checkFragments(activityCheck, it, SurveyCompletionListener::class.java) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
