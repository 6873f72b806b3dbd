/*
 * Builds a permission request step by step and runs it in stages. The permissions are collected in
 * the order they were added. Each rationale handler that Android says needs an explanation is
 * heard, one after the other. Only after the last handler calls next does the system dialog open
 * for the whole set. The answer comes back through a one-off activity result registration and is
 * reported as a map from each requested permission to GRANT or DENIED. with casts the activity to
 * ComponentActivity, so any other kind of activity throws ClassCastException.
 */
package com.telnevio.zen.utli.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Asks Android for permissions and reports each one's result. A permission given a rationale
 * handler is asked for too.
 */
public class EasyPermission {
    private final ComponentActivity activity;
    /**
     * A LinkedHashSet keeps the order of adding and drops duplicates, so a permission added twice
     * is asked for once, and asked[0] is the first one added.
     */
    private final Set<String> permissions = new LinkedHashSet<>();
    /**
     * Adding a second handler for the same permission replaces the first.
     */
    private final Map<String, RequestPermissionRationalListener> rationales = new LinkedHashMap<>();

    private EasyPermission(ComponentActivity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(Activity activity) {
        return new EasyPermission((ComponentActivity) activity);
    }

    public EasyPermission addPermissions(String... permissions) {
        for (String permission : permissions) {
            this.permissions.add(permission);
        }
        return this;
    }

    public EasyPermission addRequestPermissionRationaleHandler(String permission, RequestPermissionRationalListener listener) {
        permissions.add(permission);
        rationales.put(permission, listener);
        return this;
    }

    /**
     * Permissions already held are answered at once. For the others, each rationale handler
     * whose permission the user refused before is heard first, then the system asks the user.
     */
    public void request(PermissionRequestListener listener) {
        String[] asked = permissions.toArray(new String[0]);
        List<String> explain = new ArrayList<>();
        for (String permission : asked) {
            // Android answers true only after the user has refused once without choosing never to
            // be asked again, so a first request goes straight to the system dialog.
            if (rationales.containsKey(permission)
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                explain.add(permission);
            }
        }
        explainThenAsk(explain, 0, asked, listener);
    }

    private void explainThenAsk(List<String> explain, int index, String[] asked, PermissionRequestListener listener) {
        if (index < explain.size()) {
            String permission = explain.get(index);
            // Each handler moves the request on through a recursive call, one index further. If
            // the handler never calls next with NEXT, the request stops here and the listener
            // hears nothing.
            rationales.get(permission).onRequestPermissionRational(permission, true, type -> {
                if (type == NextActionType.NEXT) {
                    explainThenAsk(explain, index + 1, asked, listener);
                }
            });
            return;
        }
        ask(asked, listener);
    }

    private void ask(String[] asked, PermissionRequestListener listener) {
        // A one-element array lets the callback reach the launcher that is still being built, so
        // it can unregister itself after its one result.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // Registering directly with the registry, under a key made unique by the nano-time, keeps
        // separate requests from sharing a key.
        launcher[0] = activity.getActivityResultRegistry().register("EasyPermission" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
                    launcher[0].unregister();
                    // The contract gives an empty map when the dialog closes without an answer; in
                    // that case only the first permission asked is named to onCancel.
                    if (granted.isEmpty()) {
                        listener.onCancel(asked[0]);
                        return;
                    }
                    Map<String, GrantResult> result = new LinkedHashMap<>();
                    for (String permission : asked) {
                        // A permission missing from the returned map counts as DENIED, so the
                        // result has an entry for each permission asked.
                        result.put(permission, Boolean.TRUE.equals(granted.get(permission)) ? GrantResult.GRANT : GrantResult.DENIED);
                    }
                    listener.onGrant(result);
                });
        launcher[0].launch(asked);
    }

    /** Opens this app's page in the system settings, where the user can grant what was refused. */
    public void openSettingPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
