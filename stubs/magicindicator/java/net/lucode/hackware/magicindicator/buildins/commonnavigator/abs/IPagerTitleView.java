/* Stand-in for net.lucode.hackware.magicindicator (not served by any registry here): written from this app's callers. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * A title of the CommonNavigator. enterPercent / leavePercent run from 0 to 1; a title at rest is
 * entered by 1 when selected and left by 1 otherwise.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
