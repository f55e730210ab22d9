/*
 * Binds the four view fields of ImageFragment to views looked up by id in the inflated layout.
 * inject finds each required view and casts it to the field's type, and reset clears the same four
 * fields.
 */
package com.valvanor.ccplus.ui.fragment;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

/**
 * ImageFragment ButterKnife辅助类
 */
public class ImageFragment$$ViewInjector<T extends ImageFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails, naming the given field description, if the id is missing;
        // castView then converts the view to the field's type.
        target.photoView = finder.castView(finder.findRequiredView(source,R.id.photoview,"field 'photoView'")
            ,R.id.photoview, "field 'photoView'");

        target.webView = finder.castView(finder.findRequiredView(source,R.id.webview,"field 'mWebView'")
                , R.id.webview, "field 'mWebView'");

        target.failureText = finder.castView(finder.findRequiredView(source,R.id.txtFailure,"field 'mFailTv'")
                , R.id.txtFailure, "field 'mFailTv'");

        target.progressBar = finder.castView(finder.findRequiredView(source,R.id.img_progress_bar,"field 'mPb'")
                , R.id.img_progress_bar, "field 'mPb'");

    }

    @Override
    public void reset(T target) {
        // Nulling the fields drops the references to the old view hierarchy.
        target.photoView = null;
        target.webView = null;
        target.failureText = null;
        target.progressBar = null;
    }
}
