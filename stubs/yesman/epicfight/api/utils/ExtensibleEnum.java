// Stand-in for Epic Fight's yesman.epicfight.api.utils.ExtensibleEnum: an enum value other mods can add to.
package yesman.epicfight.api.utils;

public interface ExtensibleEnum {
    int universalOrdinal();
}
