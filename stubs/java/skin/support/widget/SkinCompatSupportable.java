package skin.support.widget;

/**
 * Stand-in for skin-support's SkinCompatSupportable (not served here): a view that sets its skinned
 * resources again when the skin changes.
 */
public interface SkinCompatSupportable {
    void applySkin();
}
