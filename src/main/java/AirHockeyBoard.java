/*
 * Runs one air hockey match for three game modes. The constructor builds the components and
 * `start` loads sprite sheets and sets up the two `Mallet` objects, the three `Kart` objects
 * (index 0 is the moving puck, indexes 1 and 2 are the two sides) and the hazard effects, then
 * serves with `resetRound(1)`. Each frame the caller runs `handleInput` to move the objects,
 * detect goals and react to overlay results, then `renderScene` and `paintTable` to draw. A goal
 * adds to a side's `penalty`, and a side reaching 7 ends the match. `start` must run before any
 * frame method, because the sprites and the sound player are only set there.
 */
import javax.microedition.lcdui.Graphics;

public class AirHockeyBoard
{
  /**
   * Created in `start` from the mode's sound sheet; it stays null until then and `release` clears
   * it again.
   */
  private SoundPlayer soundPlayer = null;
  /**
   * `handleInput` sets both timestamps to the same current time, so they never differ after a
   * frame.
   */
  public long lastTime = 0;
  public long currentTime;
  /**
   * These flags are static, so every board instance shares them; `handleInput` reads them each
   * frame and clears all three when `pucks[2]` gains a point.
   */
  public static byte boostFlag = 0;
  public static byte powerShotFlag = 0;
  public static byte shotType = 0;
  /**
   * A running total clamped to 0..5000 after each award; `lastPoints` holds the most recent award.
   */
  public static int score = 0;
  public static int lastPoints = 0;
  /**
   * Goes from 0 to 1 the first time a record is saved, so `saveRecord` runs at most once until
   * something resets it. While it is 1, `handleInput` leaves the match at the start of every
   * frame.
   */
  public static byte exitFlag = 0;
  public static byte lastMode = 0;
  public static byte resetFlag = 0;

  public int phase = 0;

  public int level;

  public int gameMode = 0;

  /**
   * Counts elapsed play time from the frame deltas, and only while no overlay is open and the
   * combo machine is idle.
   */
  public int totalTicks = 0;

  /**
   * Three entries: index 0 is the puck that scores, and indexes 1 and 2 hold the two sides' goal
   * counts in `penalty`. `resetRound` indexes this array by side number 1 or 2.
   */
  public Kart[] pucks;

  /**
   * One slot per digit drawn by `drawDigits`; each slot keeps the value `drawFrame` returned,
   * which is passed back on the next draw. `clearDigitCache` sets every slot to -1.
   */
  private int[] drawCache = new int[4];

  public Mallet[] mallets;
  public Camera camera;
  private HazardSpawner effects;

  public SpriteSheet menuSprite;
  public SpriteSheet aiPuckSprite;
  public SpriteSheet goalSprite;
  public SpriteSheet puckSprite;
  public SpriteSheet bumperSprite;
  public SpriteSheet mallet1Sprite;
  public SpriteSheet mallet2Sprite;
  public SpriteSheet wallSprite;
  public SpriteSheet cornerSprite;
  public SpriteSheet holeSprite;
  public SpriteSheet overlaySprite1;
  public SpriteSheet overlaySprite2;
  public SpriteSheet backgroundSprite;
  public SpriteSheet tableSprite;

  public ParticleEmitter puckTrail;
  public ParticleEmitter itemEmitter;
  public ParticleEmitter rightTrail;
  public ParticleEmitter leftTrail;

  public ComboMachine stateMachine;
  public ItemMenu tableRenderer;
  public RoundOverlay touchController;
  public Hud collider;


  /**
   * Builds every component once, so that `start` and `resetRound` can later re-initialise them
   * without allocating new ones.
   */
  public AirHockeyBoard()
  {
    tableRenderer = new ItemMenu();
    touchController = new RoundOverlay(this);
    stateMachine = new ComboMachine(this);
    collider = new Hud(this);
    this.camera = new Camera();
    this.effects = new HazardSpawner();
    this.effects.setBoard(this);
    // The combo machine is stopped here, before any round exists. Otherwise `resetRound` could
    // pull a scripted serve from it.
    stateMachine.stop(false);

    // mallets
    mallets = new Mallet[2];

    int i = 0;
    while (i < 2)
    {
      this.mallets[i] = new Mallet();
      this.mallets[i].setBoard(this);
      i++;
    }

    // pucks
    pucks = new Kart[3];

    for (i = 0; i < 3; i++)
    {
      pucks[i] = new Kart();
      pucks[i].setBoard(this);
    }

    aiPuckSprite = null;
    puckSprite = null;
    bumperSprite = null;
    mallet1Sprite = null;
    mallet2Sprite = null;
    goalSprite = null;
    wallSprite = null;
    cornerSprite = null;
    backgroundSprite = null;
    holeSprite = null;
    menuSprite = null;
    tableSprite = null;
    overlaySprite1 = null;
    overlaySprite2 = null;

    puckTrail = null;
    itemEmitter = null;
    rightTrail = null;
    leftTrail = null;

    // Must come after the mallet loop, because `reset` walks `mallets` and would fail on null
    // entries.
    reset();
  }

  /**
   * Loads the sheets for the chosen mode, builds fresh particle emitters on every call and
   * initialises all objects before serving. It always returns true.
   */
  public boolean start(int level, int gameMode)
  {

    this.gameMode = gameMode;
    this.level = level;
    int i = 0;

    // Init pucks
    while (i < 3)
    {
      pucks[i].board = this;
      i++;
    }

    // Init mallets
    mallets[0].board = this;
    mallets[1].board = this;

    // Init collider
    collider.board = this;

    // Modes 0 and 1 take their sheets from tableSprites, every other mode from twoPlayerSprites;
    // slots for unused sheets stay null, so code drawing them must check gameMode.
    switch (gameMode) {
      case 0:
      case 1:
        aiPuckSprite = Game.getInstance().tableSprites.getSprite(7);
        goalSprite = Game.getInstance().tableSprites.getSprite(4);
        puckSprite = Game.getInstance().tableSprites.getSprite(8);
        bumperSprite = Game.getInstance().tableSprites.getSprite(9);
        mallet1Sprite = Game.getInstance().tableSprites.getSprite(6);
        mallet2Sprite = Game.getInstance().tableSprites.getSprite(5);
        wallSprite = Game.getInstance().tableSprites.getSprite(2);
        cornerSprite = Game.getInstance().tableSprites.getSprite(3);
        holeSprite = Game.getInstance().tableSprites.getSprite(1);
        tableSprite = Game.getInstance().tableSprites.getSprite(11);
        overlaySprite1 = null;
        overlaySprite2 = null;
        this.soundPlayer = new SoundPlayer(Game.getInstance().tableSprites.getSprite(10));
        this.camera.init(this.bumperSprite, 16);
        puckTrail = new ParticleEmitter();
        itemEmitter = new ParticleEmitter();
        rightTrail = new ParticleEmitter();
        leftTrail = new ParticleEmitter();
        puckTrail.setup(this.tableSprite, 0);
        itemEmitter.setup(this.tableSprite, 0);
        rightTrail.setup(this.tableSprite, 0);
        leftTrail.setup(this.tableSprite, 0);
        // Both modes give the three objects and the hazard spawner the same numbers, except for
        // the third argument of `pucks[2]` and the twelfth of `pucks[1]`. The meaning of these
        // arguments lives in `init`.
        pucks[1].init(0x1, 0x0, 0x128000, 0x18000, 0x18000, 0x0, 0x0, 0x8000, 49152, 0x1, aiPuckSprite, 0x1, rightTrail);
        pucks[2].init(0x1, 0x0, 0x30000, 0x18000, 0x18000, 0x0, 0x0, 0x8000, 49152, 0x2, aiPuckSprite, 0x0, leftTrail);
        pucks[0].init(0x1, 0x0, 655360, 90112, 90112, 0x1000, -24576, 16384, 45056, 0x0, puckSprite, 0x2, puckTrail);
        effects.init(0x1, 0x0, 655360, 81920, 81920, 0x0, 0x0, 0x0, 40960, 0x5, wallSprite, itemEmitter);
        mallets[0].init(0x1, 0, 1310720, 0, mallet1Sprite);
        mallets[1].init(0x1, 0, 1310720, 1, mallet2Sprite);
        this.resetRound(1);
        // In modes 0 and 1 the opening overlay 8 and its sound appear only when no combo script is
        // running. Mode 2 always shows them.
        if (stateMachine.step == 0)
        {
          touchController.start(8, 0, phase, backgroundSprite, gameMode);
          this.soundPlayer.play(0);
        }
        break;
      default:
        aiPuckSprite = Game.getInstance().twoPlayerSprites.getSprite(6);
        goalSprite = Game.getInstance().twoPlayerSprites.getSprite(11);
        puckSprite = Game.getInstance().twoPlayerSprites.getSprite(7);
        bumperSprite = Game.getInstance().twoPlayerSprites.getSprite(8);
        mallet1Sprite = Game.getInstance().twoPlayerSprites.getSprite(5);
        mallet2Sprite = Game.getInstance().twoPlayerSprites.getSprite(4);
        wallSprite = Game.getInstance().twoPlayerSprites.getSprite(3);
        cornerSprite = null;
        overlaySprite1 = Game.getInstance().twoPlayerSprites.getSprite(1);
        overlaySprite2 = Game.getInstance().twoPlayerSprites.getSprite(2);
        tableSprite = Game.getInstance().twoPlayerSprites.getSprite(10);
        holeSprite = null;
        this.soundPlayer = new SoundPlayer(Game.getInstance().twoPlayerSprites.getSprite(9));
        this.camera.init(this.bumperSprite, 16);
        puckTrail = new ParticleEmitter();
        itemEmitter = new ParticleEmitter();
        rightTrail = new ParticleEmitter();
        leftTrail = new ParticleEmitter();
        puckTrail.setup(this.tableSprite, 0x3);
        itemEmitter.setup(this.tableSprite, 0x3);
        rightTrail.setup(this.tableSprite, 0x3);
        leftTrail.setup(this.tableSprite, 0x3);
        pucks[1].init(0x1, 0x0, 0x128000, 0x18000, 0x18000, 0x0, 0x0, 0x8000, 49152, 0x1, aiPuckSprite, 0x0, rightTrail);
        pucks[2].init(0x1, 0x0, 0x18000, 0x18000, 0x18000, 0x0, 0x0, 0x8000, 49152, 0x2, aiPuckSprite, 0x0, leftTrail);
        pucks[0].init(0x1, 0x0, 655360, 90112, 90112, 0x1000, -24576, 16384, 45056, 0x0, puckSprite, 0x2, puckTrail);
        effects.init(0x1, 0x0, 655360, 81920, 81920, 0x0, 0x0, 0x0, 40960, 0x5, wallSprite, itemEmitter);
        mallets[0].init(0x1, 0x0, 1310720, 0x0, mallet1Sprite);
        mallets[1].init(0x1, 0x0, 1310720, 0x1, mallet2Sprite);
        // `resetRound(1)` may already have started an overlay, and the `start(8, ...)` call that
        // follows replaces it.
        this.resetRound(1);
        this.touchController.start(8, 0, phase, backgroundSprite, gameMode);
        this.soundPlayer.play(0);
        break;

    }
    return true;
  }

  /**
   * Unloads sprite banks 2 and 1 and drops the sheet references, but leaves the emitters and
   * components in place. `start` has to run again before any drawing, because `soundPlayer` is
   * null afterwards.
   */
  public void release()
  {
    this.soundPlayer = null;
    Game.getInstance().spriteBanks[2].unload();
    Game.getInstance().spriteBanks[1].unload();
    this.menuSprite = null;
    this.goalSprite = null;
    this.holeSprite = null;
    this.overlaySprite1 = null;
    this.overlaySprite2 = null;
    this.backgroundSprite = null;
    this.wallSprite = null;
    this.cornerSprite = null;
    this.bumperSprite = null;
    this.puckSprite = null;
    aiPuckSprite = null;
    this.mallet1Sprite = null;
    this.mallet2Sprite = null;
    this.tableSprite = null;
  }

  public int getGameMode() {
    return gameMode;
  }

  /**
   * Draws the camera view, then both mallets, then the score digits. Mode 2 uses the two overlay
   * sheets (digit mode 3), and modes 0 and 1 use `holeSprite` (digit mode 0). Any other mode draws
   * nothing, and the method always returns 0.
   */
  public int renderScene(Graphics g) {
    switch (gameMode) {
      case 2:
        DrawUtil.setClipBounds(0, 176, 0, 220);
        this.camera.render(g);
        this.mallets[0].paint(this.camera.getViewport(), g);
        this.mallets[1].paint(this.camera.getViewport(), g);
        this.drawDigits(g, 3);
        break;
      case 0:
      case 1:
        DrawUtil.setClipBounds(0, 176, 0, 220);
        this.camera.render(g);
        this.mallets[0].paint(this.camera.getViewport(), g);
        this.mallets[1].paint(this.camera.getViewport(), g);
        this.drawDigits(g, 0);
        break;
    }
    return 0;
  }

  /**
   * Draws the moving layer over the scene that `renderScene` drew: trails, objects, optional
   * hazards, then overlays. The clip is narrowed to the playfield between the mallets, so the
   * pucks and trails don't draw over the goal ends.
   */
  public void paintTable(Graphics g) {
    DrawUtil.setClipBounds(0, 175, 0, 219);
    int showEffects;
    switch (gameMode) {
      case 0:
      case 1: {
        // Hazards show only in mode 0 with the stage-28 option on; mode 1 never shows them even
        // when the option is set.
        if (Game.getInstance().saveData.stage28OptionOn && this.gameMode == 0) {
          showEffects = 1;
        } else {
          showEffects = 0;
        }

        DrawUtil.setClipBounds(0, 175, this.mallets[0].getTop(), this.mallets[1].getBottom());
        this.pucks[1].listener.render(g);
        this.pucks[2].listener.render(g);
        if (showEffects != 0) {
          this.effects.paintOverlay(g, 0, this.phase);
        }

        // The puck's trail is drawn after the side trails and hazards, so it sits above them but
        // still under every object sprite.
        this.pucks[0].listener.render(g);

        // draw the pucks in depth order
        if (this.pucks[1].posY < this.pucks[0].posY) {
          this.pucks[0].render(g, 0);
          this.pucks[1].render(g, 0);
          this.pucks[2].render(g, 0);
        } else if (this.pucks[2].posY < this.pucks[0].posY) {
          this.pucks[1].render(g, 0);
          this.pucks[0].render(g, 0);
          this.pucks[2].render(g, 0);
        } else {
          this.pucks[1].render(g, 0);
          this.pucks[2].render(g, 0);
          this.pucks[0].render(g, 0);
        }

        if (showEffects != 0) {
          DrawUtil.setClipBounds(0, 175, 0, mallets[1].getBottom() - 1);
          this.effects.panel.render(g);
        }

        // The clip is widened back to the full screen before any overlay or HUD is drawn. This
        // happens only when one of them will draw; otherwise the playfield clip stays.
        if (this.touchController.isActive() || showEffects != 0 ||
                this.stateMachine.isActive()) {
          DrawUtil.setClipBounds(0, 175, 0, 219);
        }
        // Any non-zero overlay state draws the sound player's frame under the overlay, and an
        // active combo machine draws it again after replaying sound 0.
        if (this.touchController.state != 0)
          this.soundPlayer.render(g, 176, 220);
        this.touchController.paint(g);
        if (showEffects != 0) {
          this.effects.paintHud(g, 0, this.phase);
        }
        if (this.stateMachine.isActive()) {
          this.soundPlayer.play(0);
          this.soundPlayer.render(g, 176, 220);
        }

        this.stateMachine.render(g);
        break;
      }

      case 2:
        // Mode 2 clips horizontally between the mallets, so its playfield runs sideways. Each
        // object's trail is drawn just before the object itself.
        DrawUtil.setClipBounds(this.mallets[0].getRight() + 1, this.mallets[1].getLeft() - 1, 0, 219);
        if (Game.getInstance().saveData.stage34OptionOn) {
          this.effects.paintOverlay(g, 3, this.phase);
          this.effects.panel.render(g);
        }

        for (int i = 0; i < 3; ++i) {
          this.pucks[i].listener.render(g);
          this.pucks[i].render(g, 3);
        }

        if (this.touchController.isActive() || Game.getInstance().saveData.stage34OptionOn) {
          DrawUtil.setClipBounds(0, 175, 0, 219);
        }

        if (this.touchController.state != 0) {
          this.soundPlayer.render(g, 176, 220);
        }

        this.touchController.paint(g);
        if (Game.getInstance().saveData.stage34OptionOn) {
          this.effects.paintHud(g, 3, this.phase);
        }
    }

  }

  /**
   * Advances one frame by `delta` and returns false only when the type mask sends the game to the
   * menu. Modes 0/1 and mode 2 run separate branches with the same sequence: move and collide the
   * objects, tick the mallets and hazards, settle and project, detect goals, then act on the
   * overlay result. Any other mode only updates the timestamps and possibly `totalTicks`.
   */
  public boolean handleInput(int delta, int keyCode, int type) {
    this.currentTime = System.currentTimeMillis();
    this.lastTime = this.currentTime;
    boolean handled;
    // If any bit of this mask is set in `type`, the frame does no simulation and goes straight to
    // `exitGame`.
    if ((type & 12582912) != 0) {
      this.exitGame();
      handled = false;
    } else {
      if (this.gameMode == 1 || this.gameMode == 0) {
        lastMode = 0;

        // A pending exit beats the simulation: item 4 is bought and the pause screen's exit runs
        // on every frame while `exitFlag` stays 1.
        if (exitFlag == 1) {
          GameScreen.buyItem(4);
          Game.getInstance().pauseScreen.exitGame();
          return true;
        }
        int index = 0;
        int linTime = 0;

        // `collideWith` runs against each entry, including index 0 itself, right after that entry
        // has moved.
        for (index = 0; index < 3; ++index) {
          this.pucks[index].update(keyCode, type);
          this.pucks[index].advance();
          this.pucks[index].onEvent(this.camera);
          this.pucks[0].collideWith(this.pucks[index]);
        }

        // While boost is on, `pucks[2]` velocity grows by half every frame with integer
        // truncation; e.g. 0x8000 becomes 49152, and -3 becomes -4.
        if (this.boostFlag == 0x1) {
          this.pucks[2].velX = pucks[2].velX * 3 / 2;
          this.pucks[2].velY = pucks[2].velY * 3 / 2;
        }

        // Forces the puck's `side` to 2 and applies action 100, then the action named by
        // `shotType`. The flag clears only for `shotType` 1 to 7, so any other value repeats
        // action 100 on every frame.
        if (this.powerShotFlag == 0x1) {
          this.pucks[0].side = 2;
          this.effects.tick(0);
          this.effects.applyAction(this.pucks[0], 100);
          switch (this.shotType) {
            case 1:
              this.effects.applyAction(this.pucks[0], 1);
              this.powerShotFlag = 0x0;
              break;
            case 2:
              this.effects.applyAction(this.pucks[0], 2);
              this.powerShotFlag = 0x0;
              break;
            case 3:
              this.effects.applyAction(this.pucks[0], 3);
              this.powerShotFlag = 0x0;
              break;
            case 4:
              this.effects.applyAction(this.pucks[0], 4);
              this.powerShotFlag = 0x0;
              break;
            case 5:
              this.effects.applyAction(this.pucks[0], 5);
              this.powerShotFlag = 0x0;
              break;
            case 6:
              this.effects.applyAction(this.pucks[0], 6);
              this.powerShotFlag = 0x0;
              break;
            case 7:
              this.effects.applyAction(this.pucks[0], 7);
              this.powerShotFlag = 0x0;
          }
        }

        this.mallets[0].tick(delta);
        this.mallets[1].tick(delta);

        // Hazards are simulated under the same condition that `paintTable` uses to draw them: mode
        // 0 with the stage-28 option. All three objects are checked before the slots are reset.
        if (Game.getInstance().saveData.stage28OptionOn && this.gameMode == 0) {
          this.effects.tick(delta);
          this.effects.checkCollision(this.pucks[0]);
          this.effects.checkCollision(this.pucks[1]);
          this.effects.checkCollision(this.pucks[2]);
          this.effects.resetSlots();
          this.effects.panel.update();
          this.effects.panel.emitAtOrigin();
          this.effects.setMode(0);
        }


        // The puck's trail is retargeted at the puck after projection. The side objects update
        // their trails before projecting, and their trails are never retargeted here.
        for (linTime= 0; linTime< 3; ++ linTime) {
          this.pucks[linTime].settle();
          if (linTime == 2 || linTime == 1) {
            this.pucks[linTime].listener.update();
          }
          switch (linTime) {
            case 0:
              this.pucks[linTime].project(0);
              this.pucks[linTime].listener.setTarget(this.pucks[linTime]);
              this.pucks[linTime].listener.update();
              break;
            default:
              this.pucks[linTime].project(0);
              break;
          }


        }



        // The puck counts as gone once it is a full radius past either end (below 0 or above
        // 0x140000). Which side is credited depends on `effects.isFinished()`.
        if (this.pucks[0].posY < -this.pucks[0].radius) {
          if (this.stateMachine.step == 0) {
            if (this.effects.isFinished()) {
              ++this.pucks[2].penalty;
            } else {
              ++this.pucks[1].penalty;
            }
            this.resetRound(1);
          } else {
            this.pucks[0].flags = 0;
            this.pucks[0].velX = this.pucks[0].velY = 0;
            this.stateMachine.queueInput(10);
          }
        } else if (this.pucks[0].posY > 0x140000 + this.pucks[0].radius) {
          // While a combo script runs, a goal does not count: the puck is stopped and the machine
          // gets input 10 for the top end or 9 for the bottom end.
          if (this.stateMachine.step == 0) {
            if (this.effects.isFinished()) {
              ++this.pucks[1].penalty;
            } else {
              ++this.pucks[2].penalty;
              // `resetFlag` marks that `pucks[2]` reached 7 in this branch. The menu exit after
              // case 7 clears it again.
              if (this.pucks[2].penalty == 7) {
                this.resetFlag = 1;
              }
              this.boostFlag = 0;
              this.powerShotFlag = 0;
              this.shotType = 0;
              // Points are awarded only when `pucks[2]` wins with the 7th point. Difficulty 1 adds
              // 10 and difficulty 2 adds 50 to both the per-level base and the flat bonus.
              if (this.pucks[1].penalty < this.pucks[2].penalty && this.pucks[2].penalty == 7 ) {
                int i = this.pucks[1].penalty;

                int point = 0;
                int difficulty = Game.instance.saveData.difficulty;
                if (difficulty == 1) {
                  point = 10;
                } else if (difficulty == 2) {
                  point = 50;
                } else {
                  point = 0;
                }

                // A shutout uses 14 as the base. With difficulty 1 at level 3 that gives (14 + 10)
                // * 3 + 10 = 82.
                if (i == 0) {
                  this.lastPoints = (0xe + point) * GameScreen.currentLevel + point;
                } else {
                  // Otherwise the winning margin is the base; e.g. 7 to 4 at difficulty 2 on level
                  // 2 gives (3 + 50) * 2 + 50 = 156.
                  int margin = this.pucks[2].penalty - this.pucks[1].penalty;
                  this.lastPoints = (margin + point) * GameScreen.currentLevel + point;
                }

                this.score += this.lastPoints;

                if (this.score < 0) {
                  this.score = 0;
                }

                // The total is capped at 5000 before it is reported, so `setScore` only ever gets
                // values between 0 and 5000.
                if (this.score > 5000) {
                  this.score = 5000;
                }

                AirHockeyMIDlet.instance.setScore(this.score);
              }

            }
            this.resetRound(2);

          } else {
            this.pucks[0].flags = 0;
            this.pucks[0].velX = this.pucks[0].velY = 0;
            this.stateMachine.queueInput(9);
          }

        }

        // The overlay reports what the player chose. Case 6 opens overlay 10 when either side has
        // 6, so a single goal can end the match.
        int result = this.touchController.update(delta, type);
        switch (result) {
          case 1:
            this.touchController.start(5, 0, this.phase, this.backgroundSprite, this.gameMode);
            this.soundPlayer.play(4);
            break;
          case 2:
            this.touchController.start(6, 0, this.phase, this.backgroundSprite, this.gameMode);
            this.soundPlayer.play(3);
            break;
          // Only a recordable mode 1 result opens overlay 9; otherwise this falls through to case
          // 7 and leaves to the menu screen.
          case 3:
            if (this.gameMode == 1 && Game.getInstance().scoreboard.isRecordable()) {
              this.touchController.start(9, 0, this.phase, this.backgroundSprite, this.gameMode);
              this.soundPlayer.play(4);
              break;
            }
          case 7:
            this.release();
            // The record is saved only on the first exit, and `exitFlag` then stays 1.
            if (exitFlag == 0) {
              exitFlag = 0x1;
              AirHockeyMIDlet.canvas.saveRecord();
            }
            Game.instance.stage = 19;
            Game.instance.screenStack.select(Game.instance.menuId);

            this.resetFlag = 0x0;
            return true;
          case 6:
            if (this.pucks[1].penalty == 0x6 || this.pucks[2].penalty == 0x6) {
              this.touchController.start(10, 0, this.phase, this.backgroundSprite, this.gameMode);
              this.soundPlayer.play(0);
            }
            break;
        }
        // When the combo machine reports that its key input finished a step, the puck is served
        // again from side 1.
        if (this.stateMachine.handleKey(delta, type)) {
          this.resetRound(1);
        }
      }

      // This branch has the same frame sequence without combo scripts, power shots or point
      // awards, so every goal here is credited directly.
      if (this.gameMode == 2) {
        lastMode = 1;
        if (exitFlag == 1) {
          GameScreen.buyItem(4);
          Game.getInstance().pauseScreen.exitGame();
          return true;
        }
        int index = 0;

        while (index < 3) {
          this.pucks[index].update(keyCode, type);
          this.pucks[index].advance();
          this.pucks[index].onEvent(this.camera);
          this.pucks[0].collideWith(this.pucks[index]);
          ++index;
        }

        this.mallets[0].tick(delta);
        this.mallets[1].tick(delta);
        if (Game.getInstance().saveData.stage34OptionOn) {
          this.effects.tick(delta);
          this.effects.checkCollision(this.pucks[0]);
          this.effects.checkCollision(this.pucks[1]);
          this.effects.checkCollision(this.pucks[2]);
          this.effects.resetSlots();
          this.effects.panel.update();
          this.effects.panel.emitAtOrigin();
          this.effects.setMode(3);
        }

        for (index = 0; index < 3; ++index) {
          this.pucks[index].settle();
          if (index == 0) {
            this.pucks[index].project(3);
            this.pucks[index].listener.setTarget(this.pucks[index]);
            this.pucks[index].listener.update();
          } else {
            this.pucks[index].listener.update();
            this.pucks[index].project(3);
          }
        }

        // Each object is settled and projected a second time within the same frame.
        for (index = 0; index < 3; ++index) {
          this.pucks[index].settle();
          this.pucks[index].project(3);
        }

        if (this.pucks[0].posY < -this.pucks[0].radius) {
          if (this.effects.isFinished()) {
            ++this.pucks[2].penalty;
          } else {
            ++this.pucks[1].penalty;
          }

          this.resetRound(1);
        } else if (this.pucks[0].posY > 0x140000 + this.pucks[0].radius) {
          if (this.effects.isFinished()) {
            ++this.pucks[1].penalty;
          } else {
            ++this.pucks[2].penalty;
          }

          this.resetRound(2);
        }

        int result = this.touchController.update(delta, type);
        switch (result) {
          case 1:
            this.touchController.start(5, 0, this.phase, this.backgroundSprite, this.gameMode);
            this.soundPlayer.play(4);
            break;
          case 2:
            this.touchController.start(6, 0, this.phase, this.backgroundSprite, this.gameMode);
            this.soundPlayer.play(3);
            break;
          // Mode 2 saves the record once and then shows overlay 7. Results 4 and 5 release the
          // board and leave for the match screen or the menu.
          case 3:
            if (exitFlag == 0) {
              exitFlag = 0x1;
              AirHockeyMIDlet.canvas.saveRecord();
            }

            this.touchController.start(7, 0, this.phase, this.backgroundSprite, this.gameMode);
            this.soundPlayer.play(0);
            break;
          case 4:
            this.release();
            Game.getInstance().screenStack.select(Game.getInstance().matchId);

            return true;
          case 5:
            this.release();
            Game.getInstance().stage = 0;
            Game.getInstance().screenStack.select(Game.getInstance().menuId);

            return true;
          case 6:
            if (this.pucks[1].penalty == 0x6 || this.pucks[2].penalty == 0x6) {
              this.touchController.start(10, 0, this.phase, this.backgroundSprite, this.gameMode);
              this.soundPlayer.play(0);
            }
            break;
        }
      }

      // Time is counted after both mode branches, so a frame that leaves early through `return
      // true` adds nothing.
      if (!this.touchController.isActive() && this.stateMachine.step == 0) {
        this.totalTicks += delta;
      }

      handled = true;
    }

    return handled;
  }



  /**
   * Picks the menu stage before leaving: mode 0 gives 6 and mode 1 gives 7 while no combo script
   * runs, otherwise 8. Mode 2 always gives 6.
   */
  public void exitGame() {
    Game.getInstance().stage = 8;
    switch (gameMode) {
      case 0:
        if (this.stateMachine.step == 0) {
          Game.getInstance().stage = 6;
        }
        break;
      case 1:
        if (this.stateMachine.step == 0) {
          Game.getInstance().stage = 7;
        }
        break;
      case 2:
        Game.getInstance().stage = 6;
        break;
    }
    Game.getInstance().screenStack.select(Game.getInstance().menuId);
  }

  /**
   * Mode 0 draws two frames from `holeSprite`, and mode 3 draws two frames from each overlay
   * sheet. The frame index is a side's `penalty`, and the second digit of each pair adds 8 to it.
   * Other modes draw nothing.
   */
  public void drawDigits(Graphics g, int mode) {
    switch (mode) {
      case 0:
        // In mode 0 the first digit shows `pucks[2]` and the second shows `pucks[1]`. Mode 3 draws
        // `pucks[1]` first.
        this.drawCache[0] = this.holeSprite.drawFrame(g, this.drawCache[0], 0, 0, this.pucks[2].penalty);
        this.drawCache[1] = this.holeSprite.drawFrame(g, this.drawCache[1], 0, 0, this.pucks[1].penalty + 8);
        break;
      case 3: {
        this.drawCache[0] = this.overlaySprite2.drawFrame(g, this.drawCache[0], 0, -2, this.pucks[1].penalty);
        this.drawCache[1] = this.overlaySprite2.drawFrame(g, this.drawCache[1], 0, -2, this.pucks[1].penalty + 8);
        this.drawCache[2] = this.overlaySprite1.drawFrame(g, this.drawCache[2], 0, -2, this.pucks[2].penalty);
        this.drawCache[3] = this.overlaySprite1.drawFrame(g, this.drawCache[3], 0, -2, this.pucks[2].penalty + 8);
        break;
      }
    }
  }

  /**
   * Serves the puck toward the half of `side` (1 or 2, which also indexes `pucks`) after a goal or
   * at the start. A combo entry, if the machine has one, overrides the serve; otherwise the
   * overlay and stats follow from that side's count. It always returns true.
   */
  public boolean resetRound(int side) {
    this.pucks[1].reset();
    this.pucks[2].reset();

    // `goalType` must be derived before `puck.reset()`, because it reads `side` and `hitMarker`
    // from the puck's last state.
    Kart puck = this.pucks[0];
    int goalType;
    // goalType is 2 when the last hitter is not the scoring side, 1 when hitMarker is 1, and
    // hitMarker + 1 otherwise; e.g. hitMarker 2 gives 3 and hitMarker 5 gives 6. recordStat counts
    // only 1 and 3..6 for side 2, and 2 for side 1.
    if (puck.side != side) {
      goalType = 2;
    } else {
      if (puck.hitMarker == 0x1) {
        goalType = 0x1;
      } else {
        // hitMarker 0 also yields 1 here, because 3 + 0 - 2 = 1.
        goalType = 0x3 + puck.hitMarker - 2;
      }
    }

    // The serve always starts with horizontal velocity 0x8000, and the hazard effects are cleared
    // with every serve.
    puck.reset();
    this.pucks[0].velX = 0x8000;
    this.effects.reset();

    if (side == 2) {
      // Serve positions lie 163840 either side of the centre 655360, which is half of the 0x140000
      // used as the far end; e.g. 655360 + 163840 = 0xc8000.
      this.pucks[0].posY = 0xc8000;
    } else {
      this.pucks[0].posY = 0x78000;
    }

    // Both goals return to effect 0 on every serve.
    this.pucks[0].noFriction = true;
    // Both mallets are put back to effect 0 on every serve.
    this.mallets[0].setEffect(0);
    this.mallets[1].setEffect(0);
    ComboEntry entry;
    // A combo entry places the puck exactly and freezes `pucks[1]`. An entry whose `vx` is -1 also
    // leaves the puck frozen.
    if ((entry = this.stateMachine.advance()) != null) {
      this.pucks[0].posX = entry.x;
      this.pucks[0].posY = entry.y;
      this.pucks[0].velX = entry.vx;
      this.pucks[0].velY = entry.vy;
      pucks[1].flags = 0;
      if (entry.vx == -1) {
        this.pucks[0].flags = 0;
      } else {
        this.pucks[0].flags = 1;
      }
    } else if (this.pucks[side].penalty == 7) {
      // In mode 1 the scoreboard gets the final score before stats are counted and gets bonuses
      // applied after, from the same two counts.
      if (this.gameMode == 1) {
        Game.getInstance().scoreboard.recordMove(this.pucks[1].penalty, this.pucks[2].penalty);
      }

      // Side 2 uses the winning overlay 2 with sound 1; side 1 uses overlay 4 with sound 2. All
      // three objects are then frozen, so play stops under the overlay.
      if (side == 2) {
        this.touchController.start(2, goalType, this.phase, this.backgroundSprite, this.gameMode);
        this.soundPlayer.play(1);
      } else {
        this.touchController.start(4, goalType, this.phase, this.backgroundSprite, this.gameMode);
        this.soundPlayer.play(2);
      }

      this.recordStat(side, goalType);
      if (this.gameMode == 1) {
        Game.getInstance().scoreboard.applyBonuses(this.pucks[1].penalty, this.pucks[2].penalty);
      }

      pucks[1].flags = 0;
      pucks[2].flags = 0;
      this.pucks[0].flags = 0;
    } else if (this.pucks[side].penalty != 0) {
      // Mid-match goals show overlay 1 or 3 and leave the objects' flags unchanged.
      if (side == 2) {
        this.touchController.start(1, goalType, this.phase, this.backgroundSprite, this.gameMode);
        this.soundPlayer.play(1);
      } else {
        this.touchController.start(3, goalType, this.phase, this.backgroundSprite, this.gameMode);
        this.soundPlayer.play(2);
      }

      this.recordStat(side, goalType);
    } else {
      // A count of 0 means no goal has been shown yet, so the puck and `pucks[1]` are enabled for
      // play without an overlay.
      this.pucks[1].flags = 1;
      this.pucks[0].flags = 1;
    }

    return true;
  }

  /**
   * In mode 1, scoreboard slots 5 and 1 to 4 count `goalType` 1 and 3 to 6 for side 2, and slot 6
   * counts `goalType` 2 for side 1.
   */
  private void recordStat(int side, int goalType) {
    if (this.gameMode == 1) {
      if (side == 2) {
        switch (goalType) {
          case 0x1:
            ++Game.getInstance().scoreboard.counts[5];
            break;
          case 0x3:
            ++Game.getInstance().scoreboard.counts[1];
            break;
          case 0x4:
            ++Game.getInstance().scoreboard.counts[2];
            break;
          case 0x5:
            ++Game.getInstance().scoreboard.counts[3];
            break;
          case 0x6:
            ++Game.getInstance().scoreboard.counts[4];
            break;
        }
      } else if (goalType == 2) {
        ++Game.getInstance().scoreboard.counts[6];
      }
    }

    // Sound 9 plays for every recorded goal, in every mode.
    Game.getInstance().soundTable.playSound(9, false);
    if (Game.getInstance().saveData.vibrationOn) {
    }

  }

  private void clearDigitCache() {
    int index = 0;

    while (index < this.drawCache.length) {
      this.drawCache[index] = -1;
      ++index;
    }
  }

  /**
   * Resets both mallets and marks every digit slot as -1, so the next `drawDigits` starts from
   * that value.
   */
  public void reset() {
    int index = 0;

    while (index < this.mallets.length) {
      this.mallets[index].reset();
      ++index;
    }

    this.clearDigitCache();
  }

  /**
   * A side wins on exactly 7, which matches the `penalty == 7` checks in `handleInput` and
   * `resetRound`.
   */
  public boolean isMatchOver() {
    return this.pucks[1].penalty == 7 || this.pucks[2].penalty == 7;
  }
}
