/*
 * A mutable holder for a single short value.
 */
package game.entity;

public class Index {

	public short value;

	public Index(short value) {
		this.value = value;
		
	}

}
