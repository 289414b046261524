/*
 * Global lookup of UnitInfo by code: register stores each one under its boxed short code, and get
 * and getRangeStart read it back.
 */
package game18;

public final class UnitRegistry
{
    public static AttributeMap units = new AttributeMap();
    public static void register(UnitInfo unitInfo)
    {
        units.put(Short.valueOf(unitInfo .code), unitInfo);
    }
    public static UnitInfo get(short code)
    {
        return (UnitInfo)units.get(Short.valueOf(code));
    }
    
    public static short getRangeStart(short code)
    {
        return (UnitRegistry.get(code)).rangeStart;
    }
}
