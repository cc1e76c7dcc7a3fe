package com.pelnotia.pickapp.delivery_note;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base for fragments that hand a single result, or a cancel, to the hosting activity. The result
 * is tagged with the key stored in the fragment's arguments.
 */
public abstract class FragmentForResult<T> extends Fragment implements View.OnKeyListener {

    private FragmentResultListener<T> resultHandler;

    /**
     * This method handles the delivery of the result
     * to the listener, which is the hosting activity
     */
    protected void setResult(T result) {
        resultHandler.onFragmentResult(getKey(), result);
    }

    protected void onCanceled() {
        resultHandler.onFragmentCanceled(getKey());
    }

    /**
     * This is used for precisely targeting the proper
     * listener
     */
    public interface FragmentResultListener<T> {
        void onFragmentResult(String key, T result);
        void onFragmentCanceled(String key);
    }

    /**
     * This is used to manage the listener for the particular
     * fragment,
     * Starting fragments should use this to set up the proper
     * listeners to this fragment
     */
    public interface FragmentResultManager<T>
            extends FragmentResultListener<T> {

        void addResultListener(FragmentResultListener<T> listener);
        void addResultListener(String key, FragmentResultListener<T> listener);

        void removeResultListener(FragmentResultListener<T> listener);
        void removeResultListener(String key, FragmentResultListener<T> listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentResultListener, or this cast fails. setResult
        // and onCanceled need this field, so they only work after onCreate.
        resultHandler = (FragmentResultListener<T>) getActivity();
    }

    /**
     * Adds the key to any existing arguments instead of replacing them. Call this before the
     * fragment is added.
     */
    public void setKey(String key) {
        Bundle args = getArguments();

        if (args == null) {
            args = new Bundle();
        }
        args.putString("result_key", key);

        setArguments(args);
    }

    /**
     * Requires that setKey was called first, since it reads the arguments without a null check.
     */
    protected String getKey() {
        return this.getArguments().getString("result_key");
    }

}
