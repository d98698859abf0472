package com.er.weapon;

import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.item.Item;

/**
 * Assigns weapons to animation families by name and attack speed, and tracks which items use sword stats.
 */
public final class AssemblyAssignment {
    private AssemblyAssignment() {
    }

    /**
     * Items that use sword stats.
     */
    private static final Set<Item> SWORDS = ConcurrentHashMap.newKeySet();

    /**
     * Adds the item to, or removes it from, the set of items using sword stats.
     */
    public static void applySwordStats(Item item, boolean swordStats) {
        if (swordStats) {
            SWORDS.add(item);
        } else {
            SWORDS.remove(item);
        }
    }

    /**
     * Whether the item uses sword stats.
     */
    public static boolean usesSwordStats(Item item) {
        return SWORDS.contains(item);
    }

    /**
     * Empties the sword-stat set, so every item stops using sword stats until applySwordStats adds
     * it again.
     */
    public static void reset() {
        SWORDS.clear();
    }

    /**
     * Fixed families for SimplySwords weapons, by path suffix or exact path; {@code null} when none applies.
     */
    private static String simplySwords(String path) {
        if (path.endsWith("_longsword")) return "milady";
        if (path.endsWith("_claymore")) return "greatsword";
        if (path.endsWith("_cutlass")) return "curved_sword";
        if (path.endsWith("_halberd") || path.endsWith("_glaive") || path.endsWith("_warglaive")) return "halberd";
        if (path.endsWith("_rapier")) return "rapier";
        if (path.endsWith("_sai")) return "dagger";
        if (path.endsWith("_greataxe")) return "greataxe";
        if (path.endsWith("_greathammer") || path.equals("mjolnir")) return "colossal_weapon";
        if (path.endsWith("_scythe") || path.equals("magiscythe")) return "reaper";
        return switch (path) {
            case "sword_on_a_stick", "magispear" -> "spear";
            case "magic_estoc" -> "heavy_thrusting_sword";
            default -> null;
        };
    }

    /**
     * Terms are split on single spaces and matched as substrings anywhere in the path. "axe" also
     * matches "greataxe" and "pickaxe", and "atana" matches "katana".
     */
    private static boolean contains(String path, String terms) {
        for (String term : terms.split(" ")) {
            if (path.contains(term)) return true;
        }
        return false;
    }

    /**
     * The assembly family for a weapon, decided by its registry id, path and attack speed. Weapons that match no
     * rule fall back to {@code "sword"}.
     */
    public static String family(String id, String path, double attackSecond) {
        // Round away float noise in the speed before any comparison touches it.
        String name = path.toLowerCase(Locale.ROOT);
        // Rounding to six decimals turns 1.2999999523 into 1.3, so it falls inside the `<= 1.3`
        // bands below instead of just outside them.
        attackSecond = Math.round(attackSecond * 1_000_000d) / 1_000_000d;

        // These fixed SimplySwords families win over every name rule. A path with no fixed family
        // falls through to the generic rules.
        if (id.startsWith("simplyswords:")) {
            String entry = simplySwords(name);
            if (entry != null) return entry;
        }

        // Names that settle the family regardless of speed.
        if (name.contains("banished_knight")) return "banished_knight_greatsword";

        // These exact names are tested before the speed rules, so "great_katana" and "greatspear"
        // are never reclassified by the katana or spear checks.
        if (name.contains("milady")) return "milady";

        if (name.contains("great_katana") || name.contains("greatkatana")) return "great_katana";

        if (name.contains("greatspear") || name.contains("great_spear")) return "greatspear";

        // Polearms and reapers only within the 0.8-1.3 speed band.
        if (attackSecond > 0.8 && attackSecond <= 1.3 && contains(name,
                "halberd halbard halbert poleaxe pollaxe glaive naginata voulge guisarme billhook bardiche "
                        + "fauchard guandao pudao bisento corseque bec_de_corbin lucerne polehammer "
                        + "brandistock military_fork sovnya sovnia volge guisarm")) {
            return "halberd";
        }
        // "sickle" is also in the axe list, but inside this speed band the reaper check reaches it
        // first.
        if (attackSecond > 0.8 && attackSecond <= 1.3 && contains(name, "scythe reaper sickle kama harvester death_hook soul_harvest")) return "reaper";

        // Curved blades: slower ones play as tachi, faster ones as curved swords.
        if (contains(name, "curved saber sabre scimitar falchion shamshir messer khopesh kopesh kilij falx murakumo "
                + "dismounter kopis falcata shotel cutlass nimcha yataghan yatagan pala szabla sashka shashka "
                + "talwar tulwar pulwar mameluke flyssa karabela saif sica")) {
            // Curved names outside both bands (0.9 or less, 1.2 to 1.4, above 4.0) keep falling
            // through to the later rules.
            if (attackSecond > 0.9 && attackSecond <= 1.2) return "tachi";
            if (attackSecond > 1.4 && attackSecond <= 4.0) return "curved_sword";
        }

        // Katana names: fast ones are katana, slower ones great katana.
        if (attackSecond > 0 && attackSecond <= 4.0 && contains(name, "atana tachi dao wakizashi ninjato chokuto kodachi shirasaya "
                + "shikomizue shinken iaito tsurugi kusanagi nagamaki odachi nodachi")) {
            // Exactly 1.4 counts as slow and gives great_katana. Speed 0 or below skips this rule.
            return attackSecond > 1.4 ? "katana" : "great_katana";
        }

        // Spear names: fast ones are spears, slower ones greatspears.
        if (attackSecond > 0 && attackSecond <= 4.0 && contains(name, "spear lance pike yari hasta partisan javelin assegai iklwa pilum angon "
                + "dory trident trishula ranseur spetum framea sarissa kontos xyston rohatyn rohatina "
                + "sibat tepoztopilli qiang jumonji sudis")) {
            // Exactly 1.4 gives greatspear.
            return attackSecond > 1.4 ? "spear" : "greatspear";
        }

        // Thrusting swords are checked before the blunt names.
        if (attackSecond > 0.9 && attackSecond <= 4.0 && contains(name, "rapier estoc thrust pier epee koncerz tuck helice "
                + "stitcher colichemarde ropera fleuret foil smallsword dueling duelling fencing needle")) {
            // Exactly 1.4 gives heavy_thrusting_sword. Speeds of 0.9 or less skip this rule and
            // fall through to the blunt and axe check.
            return attackSecond > 1.4 ? "rapier" : "heavy_thrusting_sword";
        }

        // Blunt and chopping weapons, and slow knives, are sorted by speed.
        boolean blunt = contains(name, "hammer maul mallet sledge mace morningstar club cudgel bludgeon "
                + "shillelagh pernach bulawa buzdygan gada kanabo tetsubo flail knobkerrie patu mere "
                + "tonfa crusher crozier anvil boulder pillar tree_trunk dragon_tooth stone_fist baton "
                + "staff");
        // `&&` binds tighter than `||`, so "knife" only counts here at 1.1 or below. Such a knife
        // becomes colossal_weapon or greataxe, never axe.
        if (attackSecond > 0 && attackSecond <= 4.0 && (blunt || contains(name, "axe hatchet tomahawk francisca cleave butch labrys sparth tabar ono "
                + "parashu bhuj dolabra adze pick shovel spade hoe mattock crowbar wrench spanner "
                + "chisel drill sickle")
                || attackSecond <= 1.1 && name.contains("knife"))) {
            if (attackSecond <= 0.9) return "colossal_weapon";
            if (attackSecond <= 1.1) return "greataxe";
            return blunt ? "mace" : "axe";
        }

        // Generic blade names, sorted by speed.
        if (contains(name, "sword blade clay spatha gladius xiphos jian katzbalger milady bastard zweihander "
                + "zweihaender montante spadone flamberge bidenhander twohander espadon "
                + "schiavona pallasch palash hanger kaskara takouba kampilan panabas dha daab "
                + "kris keris urumi dagger knife knives dirk stiletto shiv shank rondel misericorde "
                + "tanto kunai katar jamadhar peshkabz kard jambiya khanjar bichwa karambit kukri "
                + "seax baselard")) {
            // Blade names between 1.4 and 1.7, or above 4.0, match no branch and end as "sword". A
            // plain blade at 1.2 skips the 0.9–1.2 branch and becomes milady.
            if (attackSecond > 1.7 && attackSecond <= 4.0) return "dagger";
            if (attackSecond > 0.9 && attackSecond <= 1.2) {
                if (name.contains("claymore")) return "greatsword";
                // The pick depends only on the id string. String.hashCode is fixed by the
                // language, so an id always lands in the same family. floorMod keeps negative
                // hashes within 0–4.
                if (name.contains("greatsword")) {
                    // One in five greatswords, picked by id hash, becomes a banished knight greatsword.
                    return Math.floorMod(id.hashCode(), 5) == 0
                            ? "banished_knight_greatsword" : "greatsword";
                }
            }
            if (attackSecond > 1.1 && attackSecond <= 1.4) return "milady";
            if (attackSecond > 0 && attackSecond <= 0.9) return "colossal_greatsword";
        }
        // An empty path also ends here, since no term matches it.
        return "sword";
    }
}
