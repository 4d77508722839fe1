/*
 * The start: a console that plays the uni-app and Weex hosts, the Android launcher and a library's
 * caller under Robolectric, reading the script named by -Drun=<file>. See README.md for its lines.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Runs as one JUnit test under Robolectric, which gives the driven Android classes a simulated
 * framework and main looper; main starts it through JUnitCore, and run passes each script line to
 * execute.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {

    /**
     * Prints each failure's trace, then exits 0 only if the test passed, else 1.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("console failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Maps each top-level class under the classes root from its simple name to its full name;
     * putIfAbsent keeps the first one walked when two share a simple name. Its values also decide
     * what counts as a project class in call and isCallback.
     */
    private final Map<String, String> classNames = new HashMap<>();
    /**
     * Holds one object per class for later lines: instance adds what it creates, and call replaces
     * the entry when a method returns a project object.
     */
    private final Map<Class<?>, Object> objects = new HashMap<>();
    /**
     * Built before the script runs. It is passed for each Context parameter, sends broadcasts,
     * backs the module SDK instances and supplies views until a start line runs.
     */
    private Activity host;
    private ActivityController<? extends Activity> controller;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Bytes that are no picture decode to null, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String script = System.getProperty("run");
        Path classes = Paths.get(System.getProperty("classes"));
        try (Stream<Path> files = Files.walk(classes)) {
            // "com/x/Foo.class" loses its six-character suffix and gets dots, and is stored under
            // "Foo" as "com.x.Foo". Nested and anonymous classes, whose names hold '$', are
            // skipped.
            files.map(p -> classes.relativize(p).toString())
                    .filter(p -> p.endsWith(".class") && !p.contains("$"))
                    .map(p -> p.substring(0, p.length() - 6).replace(File.separatorChar, '.'))
                    .forEach(name -> classNames.putIfAbsent(name.substring(name.lastIndexOf('.') + 1), name));
        }
        host = Robolectric.buildActivity(Activity.class).setup().get();
        for (String raw : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                execute(line);
            } catch (Throwable t) {
                // A failing line is printed and the script goes on. Reflective calls wrap the real
                // exception in InvocationTargetException, so its cause is shown instead.
                Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
                System.out.println("error: " + cause);
            }
            // Runs what the line posted to the main looper, so its callbacks print before the next
            // line's echo.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.flush();
        }
    }

    private void execute(String line) throws Exception {
        // At most three parts keep the argument text whole: "Foo bar 1, \"x y\"" gives "Foo",
        // "bar" and "1, \"x y\"".
        String[] parts = line.split("\\s+", 3);
        String rest = parts.length > 2 ? parts[2] : "";
        switch (parts[0]) {
            case "start":
                controller = Robolectric.buildActivity(type(parts[1]).asSubclass(Activity.class)).setup();
                return;
            case "close":
                controller.pause().stop().destroy();
                return;
            case "click":
                view(parts[1]).performClick();
                return;
            case "text":
                System.out.println(((TextView) view(parts[1])).getText());
                return;
            case "broadcast":
                // The rest, if any, must be a JSON object. Boolean and Integer values keep their
                // type; any other value, such as 3000000000 or a nested object, goes in as its
                // string.
                Intent intent = new Intent(parts[1]);
                JSONObject extras = parts.length > 2 ? JSON.parseObject(rest) : new JSONObject();
                for (Map.Entry<String, Object> extra : extras.entrySet()) {
                    Object value = extra.getValue();
                    if (value instanceof Boolean) {
                        intent.putExtra(extra.getKey(), (Boolean) value);
                    } else if (value instanceof Integer) {
                        intent.putExtra(extra.getKey(), (Integer) value);
                    } else {
                        intent.putExtra(extra.getKey(), String.valueOf(value));
                    }
                }
                host.sendBroadcast(intent);
                return;
            case "wait":
                // Real time and the simulated looper advance together in 10 ms steps. "wait 25"
                // runs three steps (25, 15 and 5 left), 30 ms in all; zero or less does nothing.
                for (long left = Long.parseLong(parts[1]); left > 0; left -= 10) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
                return;
            default:
                // Any other first word names a class, the second a method and the rest its
                // arguments; a one-word line looks for a method named "".
                call(type(parts[0]), parts.length > 1 ? parts[1] : "", rest);
        }
    }

    private View view(String idName) {
        Activity activity = controller != null ? controller.get() : host;
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    private Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName(classNames.getOrDefault(name, name));
    }

    private void call(Class<?> type, String name, String argText) throws Exception {
        // "1, \"a\", true" parses as a three-value array. getMethods has no set order, so among
        // overloads that all accept the arguments, the first one returned wins.
        JSONArray args = argText.trim().isEmpty() ? new JSONArray() : JSON.parseArray("[" + argText + "]");
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            Object[] values = convert(method, args);
            if (values == null) {
                continue;
            }
            // Instance methods run on the one object kept per class, so state set by one line is
            // seen by the next.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : instance(type);
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                System.out.println("-> " + print(result));
            }
            if (result != null && classNames.containsValue(result.getClass().getName())) {
                // An object of this project that a call hands out is the one later lines use.
                objects.put(result.getClass(), result);
            }
            return;
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " taking " + args.size() + " args");
    }

    /** The arguments converted to the method's parameters, or null where they don't fit. */
    private Object[] convert(Method method, JSONArray args) {
        // Parameters are filled left to right. Context gets host and a project interface gets a
        // printing proxy, neither using up an argument; the others take the next JSON value as
        // their generic type. For f(Context, int, Listener) and "5" the values are host, 5 and a
        // proxy.
        Type[] params = method.getGenericParameterTypes();
        Class<?>[] raw = method.getParameterTypes();
        List<Object> values = new ArrayList<>();
        int next = 0;
        for (int i = 0; i < params.length; i++) {
            if (isCallback(raw[i])) {
                values.add(callback(raw[i]));
            } else if (raw[i] == Context.class) {
                values.add(host);
            } else if (next < args.size()) {
                try {
                    values.add(args.getObject(next++, params[i]));
                } catch (RuntimeException e) {
                    return null;
                }
            } else {
                return null;
            }
        }
        // Leftover arguments reject the method too, so "f 1, 2" skips a one-parameter f.
        return next == args.size() ? values.toArray() : null;
    }

    private boolean isCallback(Class<?> type) {
        return type.isInterface() && classNames.containsValue(type.getName());
    }

    private Object callback(Class<?> type) {
        // equals, hashCode and toString are answered by identity and the interface's simple name.
        // Every other call prints its name and arguments and returns null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            System.out.println("callback " + type.getSimpleName() + "." + method.getName() + " "
                    + print(args == null ? new Object[0] : args));
            return null;
        });
    }

    /**
     * Lookup order is the cached object, then a public no-argument constructor, then a public
     * static getInstance(); with neither, getMethod throws NoSuchMethodException.
     */
    private Object instance(Class<?> type) throws Exception {
        Object object = objects.get(type);
        if (object != null) {
            return object;
        }
        try {
            object = type.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            object = type.getMethod("getInstance").invoke(null);
        }
        // This setup runs only when instance first creates the object, so an object cached from a
        // call result gets none. A WXModule gets onActivityCreate before onActivityResume.
        if (object instanceof UniModule) {
            ((UniModule) object).mUniSDKInstance = new UniSDKInstance(host);
        }
        if (object instanceof WXModule) {
            ((WXModule) object).mWXSDKInstance = new WXSDKInstance(host,
                    (event, params) -> System.out.println("event " + event + " " + print(params)));
            ((WXModule) object).onActivityCreate();
            ((WXModule) object).onActivityResume();
        }
        objects.put(type, object);
        return object;
    }

    private static String print(Object value) {
        // When serializing throws, or a non-null value yields "{}", public instance fields are
        // listed by their toString instead, as in "Foo{n=5 s=x}"; with no such fields the result
        // is "Foo{}".
        String json;
        try {
            json = JSON.toJSONString(value);
        } catch (RuntimeException e) {
            json = "{}";
        }
        if (!"{}".equals(json) || value == null) {
            return json;
        }
        StringBuilder sb = new StringBuilder(value.getClass().getSimpleName()).append('{');
        for (Field field : value.getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                try {
                    sb.append(field.getName()).append('=').append(field.get(value)).append(' ');
                } catch (IllegalAccessException e) {
                    sb.append(field.getName()).append("=? ");
                }
            }
        }
        return sb.toString().trim() + '}';
    }
}
