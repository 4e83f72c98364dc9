// Stand-in for Forge's IEventBus.
package net.minecraftforge.eventbus.api;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class IEventBus {
  private final List<Consumer<Event>> listeners = new CopyOnWriteArrayList<>();
  public <T extends Event> void addListener(Consumer<T> listener) {
    listeners.add(event -> {
      try {
        listener.accept((T) event);
      } catch (ClassCastException e) {
        // The listener takes another event type: the cast fails before its body.
        if (!e.getStackTrace()[0].getClassName().equals(IEventBus.class.getName())) throw e;
      }
    });
  }
  /**
   * Listeners run in registration order here, ignoring the priority Forge sorts them by.
   */
  public void register(Object target) {
    boolean isClass = target instanceof Class<?>;
    for (Method method : (isClass ? (Class<?>) target : target.getClass()).getMethods()) {
      if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) continue;
      listeners.add(event -> {
        try {
          if (method.getParameterTypes()[0].isInstance(event)) method.invoke(isClass ? null : target, event);
        } catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e.getCause());
        }
      });
    }
  }
  public boolean post(Event event) {
    listeners.forEach(l -> l.accept(event));
    // Always false; Forge returns whether the event was canceled.
    return false;
  }
}
