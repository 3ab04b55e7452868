/*
 * Shows one photo passed in the "photo" intent extra and lets the user go back, share, delete it
 * or toggle public sharing. onCreate hands the photo to the ViewModel first; everything else reads
 * viewModel.state, so that step must come before any binding. Turning the share switch on leads
 * through showUploadDialogIfNeeded to uploadPhoto, and refusing or cancelling the dialog turns the
 * switch back off. onResume shows a tutorial label for five seconds when the ViewModel's resume
 * result is true.
 */
package com.telrenia.module.fancammodule.camera.review

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProviders

import fm.golive.copenhellf6afdf3d.R
import com.telrenia.module.fancammodule.support.ImageRequestBinder
import com.telrenia.module.fancammodule.types.PTPhoto
import com.telrenia.module.ptcore.base.PTBaseActivity
import com.telrenia.module.ptcore.media.PTMediaTarget

import java.io.File

class PTPhotoReviewActivity : PTBaseActivity() {

    private lateinit var viewModel: PTPhotoReviewViewModel

    private fun shareLocalPhoto() {
        // Uses the local file when state has one; otherwise loads the original of state.image as a
        // file and shares it once loaded. The !! means state.image must be set whenever localFile
        // is null.
        viewModel.state.localFile?.let {
            startShareIntent(it)
        } ?: run {
            ml().load(viewModel.state.image!!, PTMediaTarget.ORIGINAL).asFile().get(::startShareIntent)
        }
    }

    private fun startShareIntent(f: File) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this@PTPhotoReviewActivity, "$packageName.pt.fancam",
                            f))
            type = "image/jpeg"
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_photo)))
    }


    private fun showUploadDialogIfNeeded() {
        // The boolean from isUploadPromptNeeded picks the path: true shows the dialog, false
        // uploads at once with shared set to true.
        onUI(viewModel::isUploadPromptNeeded, {
            if (it) {
                // The switch is already on when this dialog opens, so "don't allow" and cancel
                // both uncheck it. The neutral button uploads with false and the positive button
                // with true.
                AlertDialog.Builder(this)
                        .setTitle(R.string.share_publically)
                        .setMessage(R.string.pt_share_msg)
                        .setNegativeButton(R.string.dont_allow) { _, _ ->
                            findViewById<Switch>(R.id.switch_share)!!.isChecked = false
                        }
                        .setNeutralButton(android.R.string.ok) { _, _ ->
                            uploadPhoto(false)
                        }
                        .setPositiveButton(R.string.ok_dont_prompt_again) { _, _ ->
                            uploadPhoto(true)
                        }
                        .setOnCancelListener {
                            findViewById<Switch>(R.id.switch_share)!!.isChecked = false
                        }
                        .show()
            } else {
                uploadPhoto(true)
            }
        })
    }


    private fun uploadPhoto(shared: Boolean) {
        // setShared and finishUpload go through two separate onUI calls. Only the second passes a
        // third lambda, and that lambda unchecks the share switch.
        onUI { viewModel.setShared(shared) }
        onUI({ viewModel.finishUpload() }, null, { findViewById<Switch>(R.id.switch_share)!!.isChecked = false })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        viewModel = ViewModelProviders.of(this).get(PTPhotoReviewViewModel::class.java)
        // requireNotNull throws IllegalArgumentException if the launching intent carries no
        // "photo" parcelable, so the screen fails at creation rather than later.
        val pt = requireNotNull(intent.getParcelableExtra<PTPhoto>("photo"))
        viewModel.setPhoto(pt)
        val drawable = resources.getDrawable(R.drawable.ic_arrow_back_24px)
        // SRC_ATOP tints the back arrow's opaque pixels with the color and keeps its transparency.
        drawable.setColorFilter(resources.getColor(R.color.quantum_black_100), PorterDuff.Mode.SRC_ATOP)
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!.navigationIcon = drawable

        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            finish()
        }

        findViewById<ImageButton>(R.id.btn_share)!!.setOnClickListener {
            shareLocalPhoto()
        }

        findViewById<ImageButton>(R.id.btn_delete)!!.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle(R.string.delete_title)
                    .setMessage(R.string.delete_prompt)
                    .setNegativeButton(R.string.cancel) { _, _ -> }
                    .setPositiveButton(R.string.delete) { _, _ ->
                        viewModel.delete()
                        // The toast and finish run right after delete() returns, in the same click
                        // handler.
                        Toast.makeText(this, R.string.photo_was_deleted, Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    .show()
        }

        ImageRequestBinder(this).loadImage(viewModel.state.image,
                findViewById(R.id.image_view))

        val switch = findViewById<Switch>(R.id.switch_share)!!

        val deleteBtn = findViewById<ImageButton>(R.id.btn_delete)!!

        // The share switch and delete button are shown only when state.hasFile() is true and are
        // removed from the layout otherwise.
        if (viewModel.state.hasFile()) {
            switch.visibility = View.VISIBLE
            deleteBtn.visibility = View.VISIBLE
        } else {
            switch.visibility = View.GONE
            deleteBtn.visibility = View.GONE
        }

        findViewById<TextView>(R.id.photo_details)!!.text = viewModel.state.detailsSpannable
        // The details text above comes from the current state. The loaded boolean then sets the
        // switch's initial checked value.
        onUI(viewModel::loadDetails, {
            val switch1 = findViewById<Switch>(R.id.switch_share)!!
            switch1.isChecked = it
            // The listener is attached after isChecked is set, so restoring the saved value does
            // not open the upload dialog. Turning the switch off does nothing here.
            switch1.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    showUploadDialogIfNeeded()
                }
            }
        })
        onUI(viewModel::check)
    }

    override fun onResume() {
        super.onResume()
        onUI(viewModel::resume, { shouldShow ->
            if (shouldShow) {
                findViewById<TextView>(R.id.tutorial_review)!!.visibility = View.VISIBLE

                // Hides the label after 5000 ms without changing its layout space. Then
                // showTutorial(true) is passed to the ViewModel.
                findViewById<TextView>(R.id.tutorial_review)!!.postDelayed({
                    findViewById<TextView>(R.id.tutorial_review)!!.visibility = View.INVISIBLE
                }, 5000)
                onUI {
                    viewModel.showTutorial(true)
                }
            } else findViewById<TextView>(R.id.tutorial_review)!!.visibility = View.INVISIBLE
        })
    }
}
