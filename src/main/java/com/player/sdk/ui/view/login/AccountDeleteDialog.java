/*
 * Shows a confirmation dialog for deleting one saved account chosen from the account popup's list.
 * On confirm, it removes that account from the LocalAccountCache store, saves the store, drops the
 * account from the shared list and refreshes the adapter. The creator must set the adapter field
 * before any selection can arrive.
 */
package com.player.sdk.ui.view.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.player.sdk.impl.callbacks.SelectionListener;
import com.player.sdk.manager.local.LocalAccountCache;
import com.player.sdk.model.local.LocalUserBean;

import java.util.List;
import java.util.ListIterator;

/**
 * Selection callback handed to AccountListAdapter; the list it holds is the same instance the
 * adapter and the popup's item-click handler read, so removing from it changes what both see.
 */
final class AccountDeleteDialog implements SelectionListener {
    final LoginView loginView;
    final List list;
    final Context context;
    /**
     * Null after construction; the creator assigns it right after building the adapter. The delete
     * click dereferences it, so a selection before that assignment would fail.
     */
    BaseAdapter adapter;

    AccountDeleteDialog(LoginView loginView, List list, Context context) {
        this.loginView = loginView;
        this.list = list;
        this.context = context;
    }

    @Override
    public final void onSelect(final int position) {
        // position indexes the list shared with the popup. The account object is captured now, so
        // removal later is by object rather than by index.
        final LocalUserBean localUserBean = (LocalUserBean) list.get(position);
        // The dialog reference is captured by both button listeners so each can dismiss it
        // explicitly.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("警告");
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder
                .append("是否要删除账号：")
                .append(localUserBean.getUsername())
                .append("？");
        alertDialog.setMessage(localStringBuilder.toString());
        // The delete action sits on the neutral button and cancel on the positive button, so their
        // on-screen order follows the platform's button layout rather than call order.
        alertDialog
                .setButton(DialogInterface.BUTTON_NEUTRAL, "删除", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // Remove the account from the local cache and persist the change
                        LocalAccountCache cache = LocalAccountCache.getInstance();
                        try {
                            // A null or empty cache list skips the scan, but saveData below still
                            // runs.
                            if (cache.localUserBeans != null && cache.localUserBeans.size() > 0) {
                                ListIterator<LocalUserBean> iterator = cache.localUserBeans.listIterator();
                                while (iterator.hasNext()) {
                                    // Matching uses equals and the loop continues after a hit, so
                                    // every equal entry is removed, not just the first;
                                    // iterator.remove keeps the ongoing iteration valid.
                                    if (iterator.next().equals(localUserBean)) {
                                        iterator.remove();
                                    }
                                }
                                LocalAccountCache.log("deleteData", "localUserBeans:" + cache.localUserBeans);
                            }
                            cache.saveData();
                        } catch (Exception e) {
                            LocalAccountCache.error(e, "deleteData");
                        }
                        // Runs after the try block even when saving threw, so the popup row
                        // disappears whether or not the cache was persisted.
                        list.remove(localUserBean);
                        adapter.notifyDataSetChanged();
                        alertDialog.dismiss();
                    }
                });
        alertDialog
                .setButton(DialogInterface.BUTTON_POSITIVE, "取消", new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        alertDialog.dismiss();
                    }
                });
        // Back press or an outside touch will not close the dialog; only the two buttons dismiss
        // it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
