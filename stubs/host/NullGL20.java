// Stand-in for the device's GPU, which these machines lack: a GL20 that accepts every call and draws
// nothing. Every object it is asked to create is 1, and shaders compile and link.
package host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

public final class NullGL20 {
	private NullGL20() {
	}

	public static GL20 create() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
							&& ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
						((IntBuffer) args[2]).put(0, 1);
					Class<?> type = method.getReturnType();
					if (type == int.class)
						return 1;
					// Boolean queries such as glIsTexture always answer false here, unlike a real
					// GL context.
					return type == boolean.class ? false : null;
				});
	}
}
