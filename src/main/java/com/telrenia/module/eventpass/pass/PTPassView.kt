package com.telrenia.module.eventpass.pass

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ImageView

import com.telrenia.module.eventpass.models.PositionedBitmap

/**
 * Pass view (displays the pass including the barcode on top)
 * @property barcodeBitmap The bitmap of the barcode
 * @property barcodePos The position of the barcode
 * @property scaledRect The barcode's position adjusted to the currently set scale type
 */
class PTPassView : ImageView {
    private var barcodeBitmap: Bitmap? = null
    private var barcodePos: Rect? = null
    private var scaledRect: Rect = Rect()

    private val matrixValues: FloatArray = FloatArray(9)

    /**
     * Calculate the barcode position to be rendered taking the current scale type into account
     */
    private fun updateScaledRect() {
        barcodePos?.let {
            // A scale of zero or less counts as 1. Before the first measure all values are zero,
            // so the barcode is placed at its raw position.
            val xScale = if(matrixValues[Matrix.MSCALE_X]>0) matrixValues[Matrix.MSCALE_X] else 1f
            val yScale = if(matrixValues[Matrix.MSCALE_Y]>0) matrixValues[Matrix.MSCALE_Y] else 1f
            val xTrans = matrixValues[Matrix.MTRANS_X]
            val yTrans = matrixValues[Matrix.MTRANS_Y]

            // For example, left 100, scale 0.5 and translation 20 give 100*0.5+20 = 70.
            scaledRect.left = (it.left*xScale+xTrans).toInt()
            scaledRect.right = (it.right*xScale+xTrans).toInt()
            scaledRect.top = (it.top*yScale+yTrans).toInt()
            scaledRect.bottom = (it.bottom*yScale+yTrans).toInt()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The pass is drawn first so the barcode lands on top of it.
        super.onDraw(canvas)

        barcodeBitmap?.let {
            // A null source rect stretches the whole barcode bitmap into scaledRect.
            canvas?.drawBitmap(it, null, scaledRect, null)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The image matrix is read only after super.onMeasure, and the barcode rectangle is
        // recomputed from it here.
        imageMatrix.getValues(matrixValues)
        updateScaledRect()
    }

    /**
     * Set the background image/pass (see ImageView#setImageBitmap)
     * @param bmp Background bitmap
     */
    fun setBackground(bmp: Bitmap) {
        setImageBitmap(bmp)
    }

    /**
     * Set the barcode info to be displayed
     * @param spec PositionedBitmap which holds the barcode bitmap and position
     */
    fun setBarcode(spec: PositionedBitmap) {
        barcodeBitmap = spec.bmp
        barcodePos = spec.pos

        // Update the barcode position according to the set scale type
        updateScaledRect()

        // Redraw
        postInvalidate()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)
}
