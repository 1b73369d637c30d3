package braratec;

import com.google.inject.AbstractModule;

import javax.inject.Singleton;

import braratec.scenes.NightSkyScene;
import braratec.scenes.building.CityBuilder;

public class BraratecModule extends AbstractModule {
  @Override
  public void configure() {
    // Singleton so Braratec and any other requester share one effect and its settings.
    bind(PostFrameEffect.class).in(Singleton.class);

    //scenes
    bind(NightSkyScene.class).in(Singleton.class);
    bind(CityBuilder.class).in(Singleton.class);

    // Singleton so only one audio device and music thread are ever created.
    bind(Mp3Component.class).in(Singleton.class);
  }
}
