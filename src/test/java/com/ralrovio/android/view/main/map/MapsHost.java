package com.ralrovio.android.view.main.map;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Test support, a stand-in for the Google Play services host's map engine: without the host the
 * maps library never gets its camera-update factory, so presenters that build camera moves before
 * any map exists would fail. This one makes each camera update a plain description of the move;
 * no map loads here, so nothing is drawn.
 */
public final class MapsHost {

    private MapsHost() {
    }

    public static void install() {
        ICameraUpdateFactoryDelegate factory = (ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(
                MapsHost.class.getClassLoader(), new Class<?>[]{ICameraUpdateFactoryDelegate.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? null
                        : ObjectWrapper.wrap(method.getName() + (args == null ? "" : Arrays.toString(args))));
        CameraUpdateFactory.zza(factory);
    }
}
