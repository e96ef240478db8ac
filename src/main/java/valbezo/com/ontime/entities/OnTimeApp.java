/*
 * Describes one app by package name, four independent time-slot flags for morning, afternoon,
 * evening and night, and a usage count; several flags may be true together, and the boxed usage
 * may be null.
 */
package valbezo.com.ontime.entities;

public class OnTimeApp {

    public String packageName;
    public boolean timeSlotMorning;
    public boolean timeSlotAfternoon;
    public boolean timeSlotEvening;
    public boolean timeSlotNight;
    public Integer appUsage;

    public OnTimeApp(String packageName, boolean timeSlotMorning, boolean timeSlotAfternoon, boolean timeSlotEvening, boolean timeSlotNight, Integer appUsage) {
        this.packageName = packageName;
        this.timeSlotMorning = timeSlotMorning;
        this.timeSlotAfternoon = timeSlotAfternoon;
        this.timeSlotEvening = timeSlotEvening;
        this.timeSlotNight = timeSlotNight;
        this.appUsage = appUsage;
    }
}
