// Stand-in for the Flutter engine, which no registry here serves: it runs no Dart, and only holds
// the messenger that the Dart side's calls go through.
package io.flutter.embedding.engine

import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine {
    val dartExecutor = DartExecutor()
}
