// Stand-in for Epic Fight's yesman.epicfight.api.model.Armature: a skeleton of joints.
package yesman.epicfight.api.model;

public class Armature {
}
