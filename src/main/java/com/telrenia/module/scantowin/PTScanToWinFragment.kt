/*
 * Runs one scan-to-win request for the app id passed in its arguments and shows the outcome in a
 * single media view. onCreate copies the id into the view model, and onCreateView binds the layout
 * and the media view. onViewCreated then asks the view model to load the style and the result,
 * shows the win or lose media, and reports to the host listener.
 */
package com.telrenia.module.scantowin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.media.PTMediaView
import fm.golive.copenhellf6afdf3d.R

class PTScanToWinFragment : PTBaseFragment() {

    private lateinit var vm: ScanToWinViewModel

    private lateinit var layout: ViewGroup
    private lateinit var scanToWinView: PTMediaView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both lookups use !!, so creating the fragment without arguments, or without the
        // sctwAppId key, throws here.
        val scanTWAppId = arguments!!.getString("sctwAppId")!!

        vm = getConfiguredViewModel(ScanToWinViewModel::class.java, null)
        vm.scanTWAppId = scanTWAppId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_scantowin, container, false)
        layout = view.findViewById(R.id.scanToWinLayout)!!
        scanToWinView = view.findViewById(R.id.scanToWin)!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onUI(vm::load, { (win, result) ->
            ml().load(win.loading, scanToWinView)

            if (result.isWinner) {
                ml().load(win.win, scanToWinView)
                checkListener<ScanToWinListener> {
                    onScanned(result.msg)
                }
            } else {
                ml().load(win.lose, scanToWinView)
            }

            // This listener is registered only after a successful load; returning true consumes
            // every touch, while only ACTION_DOWN reports a cancel.
            layout.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    checkListener<ScanToWinListener> {
                        onCancel()
                    }
                }
                true
            }
        }, { error ->
            Toast.makeText(view.context, error.localizedMessage, Toast.LENGTH_LONG).show()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
