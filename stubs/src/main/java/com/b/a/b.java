// Stand-in for an outside analytics agent (hidden name kept): records what it is given and sends nothing.
package com.b.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class b {

    // ids and maps given to a(ctx, id) and a(ctx, id, map), in call order (null map for the former)
    public static final List<String> ids = new ArrayList<String>();
    public static final List<Map<String, String>> maps = new ArrayList<Map<String, String>>();

    public static void a(Context context, String id) {
        a(context, id, null);
    }

    public static void a(Context context, String id, Map<String, String> map) {
        ids.add(id);
        maps.add(map == null ? null : new HashMap<String, String>(map));
    }

    public static void b(Context context) {
    }

    public static void a(Context context) {
    }
}
