/*
 * Switches a full-size overlay between four display states by toggling the visibility of itself,
 * an empty/error view and a progress label, both inflated from one layout. Titles, subtitles and
 * image names for the empty and error states are kept in fields. Each setter pushes its value to
 * the shared empty/error view only while the matching state is showing, and setState copies the
 * stored set in when it switches to that state. Values can therefore be set before or after the
 * state change, in any order.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.allevan.android.goevent.goframework.widget.EmptyView;

import fm.golive.copenhellf6afdf3d.R;

// States: 666 = content (hidden), 667 = empty, 668 = error, 669 = loading
public class StatefulView extends FrameLayout
{
    private CharSequence emptySubtitle;
    private CharSequence emptyTitle;
    private CharSequence errorSubtitle;
    private CharSequence errorTitle;
    private EmptyView emptyErrorView;
    private int state;
    private ProgressLabel progressLabel;
    private String errorImageResource = null;
    private String emptyImageResource = null;

    public StatefulView(Context context)
    {
        this(context, null);
    }

    public StatefulView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Both children are looked up after this inflate and must exist before setState runs
        // below, since every branch changes their visibility.
        LayoutInflater.from(getContext()).inflate(R.layout.go_stateful_view, this);

        emptyErrorView = (EmptyView) this.findViewById(R.id.gci_empty_view);
        progressLabel = (ProgressLabel) this.findViewById(R.id.gci_progress_label);

        // state starts at 0, so this call always passes the equality guard and runs the default
        // branch, which hides the view.
        this.setState(666);
    }

    public EmptyView getEmptyErrorView()
    {
        return emptyErrorView;
    }

    public ProgressLabel getProgressLabel()
    {
        return progressLabel;
    }

    public int getState()
    {
        return state;
    }

    public void setEmptyImageResource(String emptyImageResource)
    {
        this.emptyImageResource = emptyImageResource;
        // The value is stored either way; while another state is showing, setState applies it on
        // the next switch to the empty state.
        if (667 == state)
        {
            emptyErrorView.setImageResource(emptyImageResource);
        }
    }

    public void setEmptySubtitle(CharSequence emptySubtitle)
    {
        this.emptySubtitle = emptySubtitle;
        if (667 == state)
        {
            emptyErrorView.setSubtitle(emptySubtitle);
        }
    }

    public void setEmptyTitle(CharSequence emptyTitle)
    {
        this.emptyTitle = emptyTitle;
        if (667 == state)
        {
            emptyErrorView.setTitle(emptyTitle);
        }
    }

    public void setErrorImageResource(String errorImageResource)
    {
        this.errorImageResource = errorImageResource;
        if (668 == state)
        {
            emptyErrorView.setImageResource(errorImageResource);
        }
    }

    public void setErrorSubtitle(CharSequence errorSubtitle)
    {
        this.errorSubtitle = errorSubtitle;
        if (668 == state)
        {
            emptyErrorView.setSubtitle(errorSubtitle);
        }
    }

    public void setErrorTitle(CharSequence errorTitle)
    {
        this.errorTitle = errorTitle;
        if (668 == state)
        {
            emptyErrorView.setTitle(errorTitle);
        }
    }

    public void setImageResources(String imageResource)
    {
        this.setErrorImageResource(imageResource);
        this.setEmptyImageResource(imageResource);
    }

    public void setLoadingText(CharSequence text)
    {
        progressLabel.setText(text);
    }

    public void setState(int state)
    {
        // Repeating the current state does nothing and does not re-apply the stored texts; the
        // setters handle live updates instead.
        if (this.state != state)
        {
            switch (state)
            {
                case 667:
                    setVisibility(VISIBLE);

                    progressLabel.setVisibility(GONE);

                    emptyErrorView.setVisibility(VISIBLE);
                    emptyErrorView.setTitle(emptyTitle);
                    emptyErrorView.setSubtitle(emptySubtitle);
                    emptyErrorView.setImageResource(emptyImageResource);
                    this.state = 667;
                    break;

                case 668:
                    setVisibility(VISIBLE);

                    progressLabel.setVisibility(GONE);

                    emptyErrorView.setVisibility(VISIBLE);
                    emptyErrorView.setTitle(errorTitle);
                    emptyErrorView.setSubtitle(errorSubtitle);
                    emptyErrorView.setImageResource(errorImageResource);
                    this.state = 668;
                    break;

                // Loading shows only the progress label; the empty/error view keeps whatever texts
                // it last held.
                case 669:
                    setVisibility(VISIBLE);

                    progressLabel.setVisibility(VISIBLE);

                    emptyErrorView.setVisibility(GONE);

                    this.state = 669;
                    break;

                // Any value other than 667, 668 or 669 lands here and is stored as 666, so
                // setState(0) followed by getState() returns 666.
                default:
                    setVisibility(GONE);

                    progressLabel.setVisibility(GONE);

                    emptyErrorView.setVisibility(GONE);

                    this.state = 666;
                    break;
            }
        }
    }
}
