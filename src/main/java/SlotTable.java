/**
 * Reads an int array as eight-int records and counts those whose first int differs from the
 * -666000 marker.
 */
public final class SlotTable
{

  static boolean isSlotUsed(int[] slots, int i)

  {

    return slots[i * 8] != -666000;

  }

  static int countUsed(int[] slots)

  {

    int used = 0;

    for(int i = 0; i < slots.length / 8; i++)

      if(isSlotUsed(slots, i))

        used++;

    return used;

  }

}
