package com.calsatec.viveka.interactor;

/**
 * Interactor allows to control the interacting agent between view and data.
 */
public interface InteractorService {
     /**
      * start() and stop() come in pairs; stop undoes what start set up.
      */
     void start();
     void stop();
}
