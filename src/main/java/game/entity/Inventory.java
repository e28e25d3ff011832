/*
 * Slot storage sized by inventory type: types 0 to 5 get 5, 20, 15, 24, 2 and 2 slots. Any other
 * type, and the no-argument constructor, leave slots null.
 */
package game.entity;

public class Inventory {

	public int type;
	public SpawnInfo[] slots;
	public int count;

	public Inventory(int type) {

		// lastUpdate starts at -1 in both constructors.
		this.lastUpdate = -1;
		this.type = type;

		if (type == 0) {
			this.slots = new SpawnInfo[5];
		}

		if (type == 2) {
			this.slots = new SpawnInfo[15];
		}

		if (type == 1) {
			this.slots = new SpawnInfo[20];
		}

		if (type == 4) {
			this.slots = new SpawnInfo[2];
		}

		if (type == 5) {
			this.slots = new SpawnInfo[2];
		}

		if (type == 3) {

			this.slots = new SpawnInfo[24];

		}
	}

	public Inventory() {

		this.lastUpdate = -1;

	}

	public long lastUpdate;
}
