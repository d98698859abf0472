/*
 * Inspects the bytecode of the ComputeShaderSetup class and of its output buffer class, and
 * decides whether both match one exact expected shape. outputClass finds the output type from the
 * descriptor of the outVertexAttrBO field, trying two backend packages. supports then checks the
 * fields and the instruction sequence of destroyBuffers, which must close three or four buffers
 * and delete a vertex array with no close of the output field. It also checks the single
 * constructor allocation of the output and its close method. Every sequence is compared through
 * tokens, which turns each real instruction into a string. Any mismatch returns false, and no
 * state is kept between calls.
 */
package com.er.mixin.compat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public final class ComputeOutputCleanupGuard {
    /**
     * Internal name with slashes, compared directly against ClassNode.name.
     */
    public static final String TARGET = "yesman/epicfight/client/renderer/shader/compute/ComputeShaderSetup";

    private static final String BACKEND = "yesman/epicfight/client/renderer/shader/compute/backend/";

    private ComputeOutputCleanupGuard() {
    }

    /**
     * Returns the output type's internal name, or null if the node is not TARGET or has no
     * non-static outVertexAttrBO field with either backend descriptor; for example a descriptor
     * "L…/backend/ssbo/OutputSSBO;" yields "…/backend/ssbo/OutputSSBO".
     */
    public static String outputClass(ClassNode target) {
        if (!TARGET.equals(target.name)) {
            return null;
        }

        for (FieldNode field : target.fields) {
            if (field.name.equals("outVertexAttrBO") && (field.access & Opcodes.ACC_STATIC) == 0) {
                for (String backendPath : List.of("buffers/", "ssbo/")) {
                    String outputClass = BACKEND + backendPath + "OutputSSBO";
                    if (field.desc.equals("L" + outputClass + ';')) {
                        return outputClass;
                    }
                }
            }
        }

        return null;
    }

    public static boolean supports(ClassNode target, ClassNode output) {
        String outputClass = outputClass(target);
        // ClassNode.interfaces lists only directly declared interfaces, so Closeable inherited
        // through a superclass does not count.
        if (outputClass == null || !outputClass.equals(output.name) || !output.interfaces.contains("java/io/Closeable")) {
            return false;
        }

        // Keeps the prefix up to and including the last slash, for example "…/backend/buffers/";
        // the buffers variant adds the hiddenFlagsBO checks, an interface close call and the GL15C
        // delete.
        String backend = outputClass.substring(0, outputClass.lastIndexOf('/') + 1);
        boolean buffersBackend = backend.endsWith("buffers/");

        if (!instanceField(target, "arrayObjectId", "I") || !instanceField(output, "glSSBO", "I")) {
            return false;
        }

        // The lookup matches on name only and relies on the glSSBO check just above having found a
        // field; it must be both public and final.
        FieldNode outputBufferField = output.fields.stream().filter(field -> field.name.equals("glSSBO")).findFirst().orElseThrow();
        if ((outputBufferField.access & (Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL)) != (Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL)) {
            return false;
        }

        for (String name : List.of("vObjBO", "jointBO", "elementsBO")) {
            if (!instanceField(target, name, "L" + backend + "StaticSSBO;")) {
                return false;
            }
        }

        if (buffersBackend && !instanceField(target, "hiddenFlagsBO", "L" + backend + "IArrayBufferProxy;")) {
            return false;
        }

        MethodNode destroy = method(target, "destroyBuffers", "()V");
        if (!concreteInstance(destroy)) {
            return false;
        }

        // Expected body is this.f.close() for each buffer, then
        // RenderSystem.glDeleteVertexArrays(this.arrayObjectId), then return: 13 tokens, or 16
        // with hiddenFlagsBO.
        List<String> expectedCleanup = new ArrayList<>();
        for (String field : List.of("vObjBO", "jointBO", "elementsBO")) {
            addClose(expectedCleanup, field, backend + "StaticSSBO", Opcodes.INVOKEVIRTUAL, false);
        }
        if (buffersBackend) {
            addClose(expectedCleanup, "hiddenFlagsBO", backend + "IArrayBufferProxy", Opcodes.INVOKEINTERFACE, true);
        }
        expectedCleanup.add("VAR:" + Opcodes.ALOAD + ":0");
        expectedCleanup.add("FIELD:" + Opcodes.GETFIELD + ":" + TARGET + ":arrayObjectId:I");
        expectedCleanup.add("CALL:" + Opcodes.INVOKESTATIC + ":com/mojang/blaze3d/systems/RenderSystem:glDeleteVertexArrays:(I)V:false");
        expectedCleanup.add("OP:" + Opcodes.RETURN);
        if (!tokens(destroy).equals(expectedCleanup) || !destroy.tryCatchBlocks.isEmpty()) {
            return false;
        }

        // Scans every method; both the NEW of the output type and the PUTFIELD to outVertexAttrBO
        // must occur exactly once in the whole class.
        int outputAllocations = 0;
        int outputAssignments = 0;
        for (MethodNode method : target.methods) {
            for (AbstractInsnNode instruction : method.instructions) {
                if (instruction instanceof TypeInsnNode type && type.getOpcode() == Opcodes.NEW && type.desc.equals(outputClass)) {
                    outputAllocations++;
                }
                if (instruction instanceof FieldInsnNode field && field.getOpcode() == Opcodes.PUTFIELD && field.owner.equals(TARGET) && field.name.equals("outVertexAttrBO")) {
                    outputAssignments++;

                    // The only permitted assignment is in the constructor taking (SkinnedMesh,
                    // int), with the field typed as the detected output class.
                    if (!method.name.equals("<init>") || !method.desc.equals("(Lyesman/epicfight/api/client/model/SkinnedMesh;I)V") || !field.desc.equals("L" + outputClass + ';')) {
                        return false;
                    }

                    // Collect the nine real instructions leading up to the assignment
                    MethodNode allocation = new MethodNode();
                    // Stepping back nine real opcodes from the PUTFIELD gives a ten-instruction
                    // window; null means fewer than nine precede it, so the shape is rejected.
                    AbstractInsnNode start = instruction;
                    for (int i = 0; i < 9; ++i) {
                        start = previousOpcode(start);
                        if (start == null) {
                            return false;
                        }
                    }
                    // Copies from start through the PUTFIELD inclusive and skips
                    // pseudo-instructions; each node is cloned because an ASM instruction node can
                    // belong to only one InsnList.
                    for (AbstractInsnNode current = start; current != instruction.getNext(); current = current.getNext()) {
                        if (current.getOpcode() >= 0) {
                            allocation.instructions.add(current.clone(new HashMap<>()));
                        }
                    }

                    // The window must read exactly this.outVertexAttrBO = new Output((short)
                    // local2, local4.size(), DynamicSSBO.DataMode.STREAM).
                    if (!tokens(allocation).equals(List.of("VAR:" + Opcodes.ALOAD + ":0", "TYPE:" + Opcodes.NEW + ":" + outputClass, "OP:" + Opcodes.DUP, "VAR:" + Opcodes.ILOAD + ":2", "OP:" + Opcodes.I2S, "VAR:" + Opcodes.ALOAD + ":4", "CALL:" + Opcodes.INVOKEINTERFACE + ":java/util/List:size:()I:true", "FIELD:" + Opcodes.GETSTATIC + ":" + backend + "DynamicSSBO$DataMode:STREAM:L" + backend + "DynamicSSBO$DataMode;", "CALL:" + Opcodes.INVOKESPECIAL + ":" + outputClass + ":<init>:(SIL" + backend + "DynamicSSBO$DataMode;)V:false",
                            "FIELD:" + Opcodes.PUTFIELD + ":" + TARGET + ":outVertexAttrBO:L" + outputClass + ';'))) {
                        return false;
                    }
                }
            }
        }
        if (outputAssignments != 1 || outputAllocations != 1) {
            return false;
        }

        // The close method must be public, concrete and non-static, with no try/catch blocks.
        MethodNode close = method(output, "close", "()V");
        if (!concreteInstance(close) || (close.access & Opcodes.ACC_PUBLIC) == 0 || !close.tryCatchBlocks.isEmpty()) {
            return false;
        }
        String deleteOwner = buffersBackend ? "org/lwjgl/opengl/GL15C" : "com/mojang/blaze3d/platform/GlStateManager";
        String deleteName = buffersBackend ? "glDeleteBuffers" : "_glDeleteBuffers";
        // Expected body: if (this.glSSBO != 0) delete(this.glSSBO); return.
        List<String> expectedClose = List.of("VAR:" + Opcodes.ALOAD + ":0", "FIELD:" + Opcodes.GETFIELD + ':' + outputClass + ":glSSBO:I", "JUMP:" + Opcodes.IFEQ, "VAR:" + Opcodes.ALOAD + ":0", "FIELD:" + Opcodes.GETFIELD + ':' + outputClass + ":glSSBO:I", "CALL:" + Opcodes.INVOKESTATIC + ':' + deleteOwner + ':' + deleteName + ":(I)V:false", "OP:" + Opcodes.RETURN);
        if (!tokens(close).equals(expectedClose)) {
            return false;
        }

        // Tokens drop jump targets, so this checks that the IFEQ lands on the RETURN, skipping
        // labels and frames; a zero id then skips only the delete.
        for (AbstractInsnNode instruction : close.instructions) {
            if (instruction instanceof JumpInsnNode jump) {
                AbstractInsnNode destination = jump.label;
                while (destination != null && destination.getOpcode() < 0) {
                    destination = destination.getNext();
                }
                if (destination == null || destination.getOpcode() != Opcodes.RETURN) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Matches name and exact descriptor, requires non-static, and ignores the other access flags.
     */
    private static boolean instanceField(ClassNode type, String name, String descriptor) {
        return type.fields.stream()
                .anyMatch(field -> field.name.equals(name) && field.desc.equals(descriptor) && (field.access & Opcodes.ACC_STATIC) == 0);
    }

    /**
     * Null-safe; rejects static, abstract and native methods, since only a concrete instance body
     * can be inspected.
     */
    private static boolean concreteInstance(MethodNode method) {
        return method != null && (method.access & (Opcodes.ACC_STATIC | Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) == 0;
    }

    /**
     * Steps back past labels, line numbers and frames (opcode -1); returns null on reaching the
     * start of the list.
     */
    private static AbstractInsnNode previousOpcode(AbstractInsnNode instruction) {
        do {
            instruction = instruction.getPrevious();
        } while (instruction != null && instruction.getOpcode() < 0);
        return instruction;
    }

    /**
     * First method with this name and descriptor, or null.
     */
    private static MethodNode method(ClassNode type, String name, String descriptor) {
        return type.methods.stream().filter(method -> method.name.equals(name) && method.desc.equals(descriptor)).findFirst().orElse(null);
    }

    /**
     * Appends the three tokens of this.field.close(); invoke and itf tell a class call apart from
     * an interface call.
     */
    private static void addClose(List<String> tokens, String field, String fieldType, int invoke, boolean itf) {
        tokens.add("VAR:" + Opcodes.ALOAD + ":0");
        tokens.add("FIELD:" + Opcodes.GETFIELD + ':' + TARGET + ':' + field + ":L" + fieldType + ';');
        tokens.add("CALL:" + invoke + ':' + fieldType + ":close:()V:" + itf);
    }

    /**
     * Encodes kind, opcode and operands, for example ALOAD 0 as "VAR:25:0"; other nodes fall to
     * "OP:" with the opcode only, so their operands and all jump targets are not compared.
     */
    private static List<String> tokens(MethodNode method) {
        List<String> tokens = new ArrayList<>();
        for (AbstractInsnNode instruction : method.instructions) {
            if (instruction.getOpcode() < 0) {
                continue;
            }
            if (instruction instanceof VarInsnNode variable) {
                tokens.add("VAR:" + variable.getOpcode() + ':' + variable.var);
            } else if (instruction instanceof FieldInsnNode field) {
                tokens.add("FIELD:" + field.getOpcode() + ':' + field.owner + ':' + field.name + ':' + field.desc);
            } else if (instruction instanceof MethodInsnNode call) {
                tokens.add("CALL:" + call.getOpcode() + ':' + call.owner + ':' + call.name + ':' + call.desc + ':' + call.itf);
            } else if (instruction instanceof JumpInsnNode jump) {
                tokens.add("JUMP:" + jump.getOpcode());
            } else if (instruction instanceof TypeInsnNode type) {
                tokens.add("TYPE:" + type.getOpcode() + ':' + type.desc);
            } else {
                tokens.add("OP:" + instruction.getOpcode());
            }
        }
        return tokens;
    }
}
