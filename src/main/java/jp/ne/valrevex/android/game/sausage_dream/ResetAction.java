/*
 * Click action that asks the running game scene to schedule pending action 2, which resets through
 * runPendingAction.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import app.graphics.net.Action;
import app.graphics.net.Services;

class ResetAction implements Action {

  @Override
  public void perform() {
    ((SausageGameScene) Services.getRenderer()).scheduleAction(2);
  }

}
