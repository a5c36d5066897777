/*
 * Runnable that polls every 100 ms until the FSM's current state equals "StateIdle" and then
 * enters StateIncoming with the saved params. An interrupt is only printed and polling goes on, so
 * the running thread stays blocked until the FSM is idle.
 */
package com.bit.pmcrg.dispatchclient.FSM.states;

class IncomingAfterIdleTask implements Runnable {
   final StateConnected connected;
   final Object[] params;

   IncomingAfterIdleTask(StateConnected connected, Object[] params) {
       this.connected = connected;
       this.params = params;
   }

   @Override
   public void run() {
       while(!this.connected.fsm.getCurrentState().equals("StateIdle")) {
           try {
               Thread.sleep(100L);
           } catch (InterruptedException e) {
               e.printStackTrace();
           }
       }
       this.connected.fsm.changeState("StateIncoming", this.params);
   }
}
