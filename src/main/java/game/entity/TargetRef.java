package game.entity;

import game.buff.ActionRequest;

/**
 * One hotbar slot (AutoPlayer.targetGrid / targetSlots): the skill request it fires, or the
 * item it uses (actor), and a companion request placed on it (building).
 */
public class TargetRef {
    public ActionRequest request;
    public MainItem actor;
    public ActionRequest building;
    public int buildingParam;

    public void setBuilding(ActionRequest request, int param) {
        building = request;
        buildingParam = param;
    }

    /** Points every slot holding an item with item's subId at the new item object. */
    public static void refreshActors(MainItem item) {
        if (AutoPlayer.targetGrid == null || item == null) {
            return;
        }
        for (int i = 0; i < AutoPlayer.targetGrid.length; i++) {
            for (int j = 0; j < AutoPlayer.targetGrid[i].length; j++) {
                TargetRef ref = AutoPlayer.targetGrid[i][j];
                if (ref != null && ref.actor != null && ref.actor.subId == item.subId) {
                    ref.actor = item;
                }
            }
        }
    }
}
