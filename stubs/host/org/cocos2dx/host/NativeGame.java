// Stand-in for the native (C++) game, which is not in this repository. The Robolectric shadows
// beside this file take the place of every `native` method: each call that reaches the native game
// is printed and recorded here, for the tests and the start to read.
package org.cocos2dx.host;

import java.util.ArrayList;
import java.util.List;

public final class NativeGame {

    private static final List<String> CALLS = new ArrayList<String>();

    private NativeGame() {
    }

    /**
     * Records "name(arg1, arg2, ...)".
     */
    public static synchronized void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) call.append(", ");
            call.append(args[i]);
        }
        String text = call.append(')').toString();
        System.out.println("[native game] " + text);
        CALLS.add(text);
    }

    public static synchronized List<String> calls() {
        return new ArrayList<String>(CALLS);
    }

    public static synchronized void clear() {
        CALLS.clear();
    }
}
