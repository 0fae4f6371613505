// Stand-in for a merged transport context type: passed on by callbacks.BoundAction only.
package scheduling

class ScheduleTarget
