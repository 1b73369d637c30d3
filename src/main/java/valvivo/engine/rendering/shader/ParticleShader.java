/*
 * Compiles and links a vertex and fragment shader pair for particles when the LifeCycleManager
 * passes it a GL context. Unlike the other shaders here it looks up no attribute or uniform
 * locations and has no enable, disable or bind methods, so its work ends once the program is
 * linked.
 */
package valvivo.engine.rendering.shader;

import com.jogamp.opengl.util.glsl.ShaderUtil;

import javax.inject.Inject;
import javax.media.opengl.GL;
import javax.media.opengl.GL2;

import valvivo.engine.rendering.LifeCycle;
import valvivo.engine.rendering.LifeCycleManager;
import valvivo.engine.resource.ResourceManager;
import valvivo.engine.util.Logger;

public class ParticleShader implements LifeCycle {
    private final ResourceManager resourceManager;

    private int program;
    private int vertexShader;
    private int fragmentShader;

    @Inject
    public ParticleShader(LifeCycleManager manager, ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        manager.add(this);
    }

    @Override
    public void onInit(GL gl) {
        // With no GL2 context nothing is loaded and the handles stay 0.
        if (!gl.isGL2()) {
            System.out.println("GL2 not supported");
            return;
        }
        final GL2 gl2 = gl.getGL2();
        // These paths are literals here rather than constants, and are handed to the
        // ResourceManager as written.
        final byte[] vertexSource = resourceManager.load("shaders/particle.vertex.glsl");
        final byte[] fragmentSource = resourceManager.load("shaders/particle.fragment.glsl");

        vertexShader = ShaderHelper.compile(gl2, GL2.GL_VERTEX_SHADER, new String(vertexSource));
        fragmentShader = ShaderHelper.compile(gl2, GL2.GL_FRAGMENT_SHADER, new String(fragmentSource));

        program = gl2.glCreateProgram();
        gl2.glAttachShader(program, vertexShader);
        gl2.glAttachShader(program, fragmentShader);
        gl2.glLinkProgram(program);

        final int[] linkStatus = new int[1];
        gl2.glGetProgramiv(program, GL2.GL_LINK_STATUS, linkStatus, 0);
        // A status other than GL_TRUE (1) logs the info log and throws.
        if (linkStatus[0] != 1) {
            Logger.log("Linking shader failed: %s", ShaderUtil.getProgramInfoLog(gl2, program));
            throw new IllegalArgumentException("Could not link program");
        }
    }

    @Override
    public void onDeinit(GL gl) {

    }
}
