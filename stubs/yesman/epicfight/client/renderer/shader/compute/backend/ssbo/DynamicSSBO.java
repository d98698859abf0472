// Stand-in for Epic Fight's yesman.epicfight.client.renderer.shader.compute.backend.ssbo.DynamicSSBO: hosts the buffer update modes.
package yesman.epicfight.client.renderer.shader.compute.backend.ssbo;

public final class DynamicSSBO {
    private DynamicSSBO() {}

    public enum DataMode {
        STREAM
    }
}
