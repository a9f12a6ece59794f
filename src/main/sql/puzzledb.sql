-- Database of the solutions that -sql saves; the columns are in the order PuzzleSQL.insert fills them.
CREATE DATABASE IF NOT EXISTS puzzledb;
USE puzzledb;
CREATE TABLE IF NOT EXISTS solutions (
  id          BIGINT AUTO_INCREMENT PRIMARY KEY,
  x           INT,
  y           INT,
  z           INT,
  date        DATE,
  time        VARCHAR(32),
  title       VARCHAR(255),
  groupBy     VARCHAR(255),
  puzzleType  VARCHAR(8),
  boxType     VARCHAR(8),
  pMax        INT,
  puzzleSize  VARCHAR(255),
  solNbr      BIGINT,
  sol         TEXT,
  noSol       TEXT,
  opt         TEXT,
  description TEXT
);
