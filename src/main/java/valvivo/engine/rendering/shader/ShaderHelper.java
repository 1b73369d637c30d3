/*
 * Compiles one GLSL shader stage and turns a pending GL error into an exception. The shader
 * classes call compile once per stage while they initialise, and checkGLError runs after every
 * compile, whether it succeeded or failed.
 */
package valvivo.engine.rendering.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.util.Logger;

public class ShaderHelper {

    public static int compile(GL2 gl, int shaderType, String source) {
        int shader = gl.glCreateShader(shaderType);

        if (shader != 0) {
            gl.glShaderSource(shader, 1, new String[]{source}, new int[]{source.length()}, 0);
            gl.glCompileShader(shader);

            int[] status = new int[1];
            gl.glGetShaderiv(shader, GL2.GL_COMPILE_STATUS, status, 0);

            // A zero status means compilation failed. The info log is read while the shader still
            // exists, and 0 is returned, the same value as when glCreateShader itself fails.
            if (status[0] == 0) {
                Logger.log("Could not compile shader %d", shaderType);
                Logger.log("ShaderInfoLog: %s", ShaderUtil.getShaderInfoLog(gl, shader));

                gl.glDeleteShader(shader);

                shader = 0;
            }
        }

        // This also runs after a failed compile, so a GL error from any call above is thrown here.
        checkGLError(gl, "Compile " + shaderType);

        return shader;
    }

    public static void checkGLError(GL gl, String message) {
        int error;
        // Each glGetError call returns one error flag, so one check can leave other flags pending.
        if ((error = gl.glGetError()) != GL2.GL_NO_ERROR) {
            Logger.log(message + ": glError " + error);
            throw new RuntimeException(message + ": glError " + error);
        }
    }
}
