/*
 * Stand-in for RongCloud IMKit 2.x: the built-in plugin that lets the user pick a file from the
 * system picker.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class FilePlugin implements IPluginModule {

    public static final int REQUEST_FILE = 100;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_upload);
    }

    @Override
    public String obtainTitle(Context context) {
        return "文件";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        currentFragment.startActivityForResult(intent, REQUEST_FILE);
    }

    /**
     * Empty in this stub, so a picked file is never sent; IMKit's FilePlugin sends the chosen
     * files as file messages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
