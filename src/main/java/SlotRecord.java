/**
 * Plain record of an offset, length, flag byte, payload and timestamp starting at zero.
 */
public final class SlotRecord

{

  int offset, length;

  byte flags;

  Object payload;

  long timestamp = 0L;

}
